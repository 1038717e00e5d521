/*
 * Carries one uploaded file as text.
 */
package com.vallator.ndp.b2b.model.request;

/**
 * An uploaded dial file: its name, LK_FILE_TYPE id and Base64 content.
 */
public class FileRequestModel {

    private String fileName;
    private Integer fileType;
    /**
     * The content stays Base64 text here; the class does no decoding, size check or name check.
     */
    private String b64String;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public String getB64String() {
        return b64String;
    }

    public void setB64String(String b64String) {
        this.b64String = b64String;
    }
}
