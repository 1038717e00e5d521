/*
 * Mutable bean for a role filled by the extractors, with its privileges held as RolePrivilegeModel
 * entries.
 */
package com.vallator.ndp.b2b.model;

import com.vallator.ndp.common.models.database.RolePrivilegeModel;
import java.util.ArrayList;
import java.util.List;

/**
 * A role (LK_USER_ROLES) with its privileges and access levels.
 */
public class RoleModel {

    private Integer id;
    private String label;
    private String descreption;
    /**
     * A primitive boolean, so it defaults to false and cannot be null, unlike assignedToExtEntity;
     * its getter is named isIsEditable.
     */
    private boolean isEditable;
    private Boolean assignedToExtEntity;
    /**
     * Of the shown extractors only RoleListExtractor sets it, so a role built by
     * RolesResultSetExtractor keeps null here.
     */
    private Integer userCount;
    /**
     * Starts empty so the extractors can add to it directly; setPrivilegeList may replace it, even
     * with null.
     */
    private List<RolePrivilegeModel> privilegeList = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescreption() {
        return descreption;
    }

    public void setDescreption(String descreption) {
        this.descreption = descreption;
    }

    public boolean isIsEditable() {
        return isEditable;
    }

    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public Boolean getAssignedToExtEntity() {
        return assignedToExtEntity;
    }

    public void setAssignedToExtEntity(Boolean assignedToExtEntity) {
        this.assignedToExtEntity = assignedToExtEntity;
    }

    public Integer getUserCount() {
        return userCount;
    }

    public void setUserCount(Integer userCount) {
        this.userCount = userCount;
    }

    public List<RolePrivilegeModel> getPrivilegeList() {
        return privilegeList;
    }

    public void setPrivilegeList(List<RolePrivilegeModel> privilegeList) {
        this.privilegeList = privilegeList;
    }

    @Override
    public String toString() {
        // Prints the number of privileges rather than the entries, and 0 when the list is null.
        return "RoleModel{id=" + id + ", label=" + label + ", descreption=" + descreption + ", isEditable=" + isEditable
                + ", privileges=" + (privilegeList == null ? 0 : privilegeList.size()) + "}";
    }

}
