/*
 * One child report: its id, its parentId and a list of detail strings. ParentReportModel holds a
 * list of these.
 */
package com.vallator.ndp.common.models;

import java.util.ArrayList;
import java.util.List;

public class ChildReportModel {
    private Integer id;
    private Integer parentId;
    /**
     * Starts empty and has no setter, so callers fill it through getReportDetails().
     */
    private List<String> reportDetails = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public List<String> getReportDetails() {
        return reportDetails;
    }
}
