/*
 * Holds one campaign row: type, channel and status, name, start and end dates, priority, pacing,
 * sender, and entity, group and app-profile ids. It also carries sending flags, a send window,
 * deletion and audit fields, name fields for the entity, group and users, and an attached file
 * list. Every member is a mutable property with a getter and setter. None has a default, so each
 * starts null, including the file list.
 */
package com.vallator.ndp.common.models.database;

import java.sql.Timestamp;
import java.util.ArrayList;

public class AdmCampaignsModel {
    private Integer campaignId;
    private Integer campaignType;
    private Integer channel;
    /**
     * status, statusMessage and lastStatusChange are set separately, so changing the status here
     * neither updates the message nor stamps the change time.
     */
    private Integer status;
    private String statusMessage;
    private String name;
    /**
     * startDate and endDate are independent Timestamps. Nothing here requires end after start, or
     * an end date at all, and isOpenEnded is a separate flag that isn't checked against them.
     */
    private Timestamp startDate;
    private Timestamp endDate;
    /**
     * A boxed Integer with no range check here, like paceRate, handlersCount and dialsFormat, so
     * zero, negative and null all pass through.
     */
    private Integer priority;
    private String notificationText;
    private String ipAddress;
    /**
     * Boxed Booleans, as are isDeleted, isCritical, deliveryReport and isOpenEnded: null differs
     * from false. Unboxing a null one in a condition throws NullPointerException.
     */
    private Boolean isInternal;
    /**
     * isDeleted, deletionTime and deletedBy are set independently, so marking a campaign deleted
     * doesn't record when or by whom.
     */
    private Boolean isDeleted;
    private Timestamp creationTime;
    private Timestamp deletionTime;
    private Integer createdBy;
    private Integer deletedBy;
    /**
     * Unlike the numeric type fields here, this is a String, so any numeric reading needs parsing.
     * Integer.parseInt throws NumberFormatException on null or non-numeric text.
     */
    private String paceType;
    private Integer paceRate;
    private String senderName;
    private Integer entityId;
    private Integer groupId;
    private String language;
    private Integer handlersCount;
    private Boolean isCritical;
    private Boolean deliveryReport;
    /**
     * The send window is separate from startDate and endDate, and no ordering among the four is
     * enforced here.
     */
    private Timestamp sendStartTime;
    private Timestamp sendEndTime;
    private String queueName;
    private Integer dialsFormat;
    private Boolean isOpenEnded;
    private Integer appProfileId;
    private Integer lastModifiedBy;
    private Timestamp lastModificationDate;
    private Timestamp lastStatusChange;
    /**
     * entityName, createdByUsername, groupName and lastModifiedByUsername sit beside entityId,
     * createdBy, groupId and lastModifiedBy but are set independently. A changed id keeps its old
     * name until the name is set too.
     */
    private String entityName;
    private String createdByUsername;
    private String groupName;
    private String lastModifiedByUsername;
    /**
     * Declared as ArrayList rather than List, so only an ArrayList can be set. It starts null, so
     * it must be set before anything is added through getAdmFiles().
     */
    private ArrayList<AdmFileModel> admFiles;

    public Integer getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public Integer getCampaignType() {
        return campaignType;
    }

    public void setCampaignType(Integer campaignType) {
        this.campaignType = campaignType;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored Timestamp itself. Since Timestamp is mutable, changing the returned
     * object, for example with setTime, changes this campaign as well, and the same applies to
     * every other Timestamp getter here.
     */
    public Timestamp getStartDate() {
        return startDate;
    }

    public void setStartDate(Timestamp startDate) {
        this.startDate = startDate;
    }

    public Timestamp getEndDate() {
        return endDate;
    }

    public void setEndDate(Timestamp endDate) {
        this.endDate = endDate;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public Boolean getIsInternal() {
        return isInternal;
    }

    public void setIsInternal(Boolean isInternal) {
        this.isInternal = isInternal;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Timestamp getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Timestamp creationTime) {
        this.creationTime = creationTime;
    }

    public Timestamp getDeletionTime() {
        return deletionTime;
    }

    public void setDeletionTime(Timestamp deletionTime) {
        this.deletionTime = deletionTime;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Integer createdBy) {
        this.createdBy = createdBy;
    }

    public Integer getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(Integer deletedBy) {
        this.deletedBy = deletedBy;
    }

    public String getPaceType() {
        return paceType;
    }

    public void setPaceType(String paceType) {
        this.paceType = paceType;
    }

    public Integer getPaceRate() {
        return paceRate;
    }

    public void setPaceRate(Integer paceRate) {
        this.paceRate = paceRate;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public Integer getEntityId() {
        return entityId;
    }

    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Integer getHandlersCount() {
        return handlersCount;
    }

    public void setHandlersCount(Integer handlersCount) {
        this.handlersCount = handlersCount;
    }

    public Boolean getIsCritical() {
        return isCritical;
    }

    public void setIsCritical(Boolean isCritical) {
        this.isCritical = isCritical;
    }

    public Boolean getDeliveryReport() {
        return deliveryReport;
    }

    public void setDeliveryReport(Boolean deliveryReport) {
        this.deliveryReport = deliveryReport;
    }

    public Timestamp getSendStartTime() {
        return sendStartTime;
    }

    public void setSendStartTime(Timestamp sendStartTime) {
        this.sendStartTime = sendStartTime;
    }

    public Timestamp getSendEndTime() {
        return sendEndTime;
    }

    public void setSendEndTime(Timestamp sendEndTime) {
        this.sendEndTime = sendEndTime;
    }

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    public Integer getDialsFormat() {
        return dialsFormat;
    }

    public void setDialsFormat(Integer dialsFormat) {
        this.dialsFormat = dialsFormat;
    }

    public Boolean getIsOpenEnded() {
        return isOpenEnded;
    }

    public void setIsOpenEnded(Boolean isOpenEnded) {
        this.isOpenEnded = isOpenEnded;
    }

    public Integer getAppProfileId() {
        return appProfileId;
    }

    public void setAppProfileId(Integer appProfileId) {
        this.appProfileId = appProfileId;
    }

    public Integer getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(Integer lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public Timestamp getLastModificationDate() {
        return lastModificationDate;
    }

    public void setLastModificationDate(Timestamp lastModificationDate) {
        this.lastModificationDate = lastModificationDate;
    }

    public Timestamp getLastStatusChange() {
        return lastStatusChange;
    }

    public void setLastStatusChange(Timestamp lastStatusChange) {
        this.lastStatusChange = lastStatusChange;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getCreatedByUsername() {
        return createdByUsername;
    }

    public void setCreatedByUsername(String createdByUsername) {
        this.createdByUsername = createdByUsername;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getLastModifiedByUsername() {
        return lastModifiedByUsername;
    }

    public void setLastModifiedByUsername(String lastModifiedByUsername) {
        this.lastModifiedByUsername = lastModifiedByUsername;
    }

    public ArrayList<AdmFileModel> getAdmFiles() {
        return admFiles;
    }

    /**
     * Stores the caller's list as is, with no copy, so later changes to that list show up here and
     * the reverse.
     */
    public void setAdmFiles(ArrayList<AdmFileModel> admFiles) {
        this.admFiles = admFiles;
    }
}
