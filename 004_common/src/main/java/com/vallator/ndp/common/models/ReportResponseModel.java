/*
 * A pair of a file name and report text, fixed at construction. It has no setters and no
 * no-argument constructor.
 */
package com.vallator.ndp.common.models;

public class ReportResponseModel {
    private String fileName;
    private String report;

    public ReportResponseModel(String fileName, String report) {
        this.fileName = fileName;
        this.report = report;
    }

    public String getFileName() {
        return fileName;
    }

    public String getReport() {
        return report;
    }
}
