/*
 * One parent report: an id, its detail strings and the ChildReportModel entries under it.
 */
package com.vallator.ndp.common.models;

import java.util.ArrayList;
import java.util.List;

public class ParentReportModel {
    private Integer id;
    private List<String> reportDetails = new ArrayList<>();
    /**
     * Both lists start empty and have no setters. Callers add to the lists the getters return, so
     * neither getter returns null.
     */
    private List<ChildReportModel> childReports = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public List<String> getReportDetails() {
        return reportDetails;
    }

    public List<ChildReportModel> getChildReports() {
        return childReports;
    }
}
