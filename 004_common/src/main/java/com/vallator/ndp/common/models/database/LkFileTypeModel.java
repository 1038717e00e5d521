/*
 * Mutable holder for one file type entry: a numeric fileId, a short label and a longer
 * description, all set and read through plain accessors with no checks.
 */
package com.vallator.ndp.common.models.database;

public class LkFileTypeModel {
    private Integer fileId;
    private String label;
    private String description;

    public Integer getFileId() {
        return fileId;
    }

    public void setFileId(Integer fileId) {
        this.fileId = fileId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
