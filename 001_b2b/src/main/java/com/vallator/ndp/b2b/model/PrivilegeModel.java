/*
 * Mutable bean for one privilege. The tree is held in each node's own childList, filled through
 * addToChildList, while parentId only records the link; nothing in the class keeps the two in
 * step.
 */
package com.vallator.ndp.b2b.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A privilege (LK_PRIVILEGE): cached by ACTION_URL for the access checks, and built into a parent/child tree for /loadprivilege.
 */
public class PrivilegeModel {

    private Integer id;
    private String label;
    private String actionUrl;
    private Integer parentId;
    /**
     * The Boolean flags are wrappers, so each can be null as well as true or false, and code
     * testing them must handle null.
     */
    private Boolean accessThroughParent;
    private Boolean needsAccessLevel;
    private Boolean isMenuItem;
    private String descreption;
    private Boolean isDefault;
    /**
     * Starts as an empty list so addToChildList works on a new instance. There is no setter, and
     * getChildList hands out the live list, so changes made through it alter this node.
     */
    private List<PrivilegeModel> childList = new ArrayList<>();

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

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Boolean getAccessThroughParent() {
        return accessThroughParent;
    }

    public void setAccessThroughParent(Boolean accessThroughParent) {
        this.accessThroughParent = accessThroughParent;
    }

    public Boolean getNeedsAccessLevel() {
        return needsAccessLevel;
    }

    public void setNeedsAccessLevel(Boolean needsAccessLevel) {
        this.needsAccessLevel = needsAccessLevel;
    }

    public Boolean getIsMenuItem() {
        return isMenuItem;
    }

    public void setIsMenuItem(Boolean isMenuItem) {
        this.isMenuItem = isMenuItem;
    }

    public String getDescreption() {
        return descreption;
    }

    public void setDescreption(String descreption) {
        this.descreption = descreption;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public List<PrivilegeModel> getChildList() {
        return childList;
    }

    /**
     * Appends without checking for duplicates or cycles; the same child added twice appears twice.
     */
    public void addToChildList(PrivilegeModel child) {
        childList.add(child);
    }

}
