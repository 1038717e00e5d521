/*
 * Request bean for a group with its status, owner, audit ids and optional dial file. Every field
 * is a wrapper type or an object, so any of them can be null.
 */
package com.vallator.ndp.b2b.model.request;

/**
 * Group create/update request: the group and its dial file.
 */
public class GroupsRequestModel {

    private Integer groupId;
    private String groupName;
    private Integer groupStatus;
    /**
     * A Boolean wrapper, so null, true and false are three distinct states here.
     */
    private Boolean isB2b;
    /**
     * dialsCount is a plain stored value; nothing in this class recomputes it from the file.
     */
    private Integer dialsCount;
    /**
     * createdBy and lastUpdateBy are user ids stored as given; the class does not fill them
     * itself.
     */
    private Integer createdBy;
    private Integer lastUpdateBy;
    private Integer ownerEntity;
    /**
     * May be null when no file is sent; the group fields do not depend on it here.
     */
    private FileRequestModel fileRequestModel;

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(Integer groupStatus) {
        this.groupStatus = groupStatus;
    }

    public Boolean getIsB2b() {
        return isB2b;
    }

    public void setIsB2b(Boolean isB2b) {
        this.isB2b = isB2b;
    }

    public Integer getDialsCount() {
        return dialsCount;
    }

    public void setDialsCount(Integer dialsCount) {
        this.dialsCount = dialsCount;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Integer createdBy) {
        this.createdBy = createdBy;
    }

    public Integer getLastUpdateBy() {
        return lastUpdateBy;
    }

    public void setLastUpdateBy(Integer lastUpdateBy) {
        this.lastUpdateBy = lastUpdateBy;
    }

    public Integer getOwnerEntity() {
        return ownerEntity;
    }

    public void setOwnerEntity(Integer ownerEntity) {
        this.ownerEntity = ownerEntity;
    }

    public FileRequestModel getFileRequestModel() {
        return fileRequestModel;
    }

    public void setFileRequestModel(FileRequestModel fileRequestModel) {
        this.fileRequestModel = fileRequestModel;
    }
}
