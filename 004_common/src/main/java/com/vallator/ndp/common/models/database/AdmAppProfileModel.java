/*
 * Holds one application profile row: id, name and description, three sending limits,
 * delivery-report and fake-sender flags, a sending time window, audit ids with timestamps, and an
 * entity id. All fields are object types with getters and setters, start null, and are neither
 * validated nor defaulted here.
 */
package com.vallator.ndp.common.models.database;

import java.sql.Timestamp;

public class AdmAppProfileModel {
    private Integer appProfileId;
    private String appProfileName;
    private String description;
    /**
     * These three limits are boxed Integers with no checks here, so null, zero and negative values
     * all pass through. Unboxing a null one into an int throws NullPointerException.
     */
    private Integer maximumDailyQuota;
    private Integer maxThroughput;
    private Integer numberOfSessions;
    /**
     * null is a third state distinct from true and false, and testing a null one directly in a
     * condition throws NullPointerException.
     */
    private Boolean requiresDeliveryReport;
    private Boolean canAddFakeSenders;
    /**
     * Start and end are independent Timestamps. Nothing here ensures that start comes before end
     * or that both are set.
     */
    private Timestamp timeWindowStart;
    private Timestamp timeWindowEnd;
    /**
     * createdBy and createdOn, like updatedBy and updatedOn, are set separately, so setting an id
     * doesn't fill in its time.
     */
    private Integer createdBy;
    private Timestamp createdOn;
    private Integer updatedBy;
    private Timestamp updatedOn;
    private Integer entityId;

    public Integer getAppProfileId() {
        return appProfileId;
    }

    public void setAppProfileId(Integer appProfileId) {
        this.appProfileId = appProfileId;
    }

    public String getAppProfileName() {
        return appProfileName;
    }

    public void setAppProfileName(String appProfileName) {
        this.appProfileName = appProfileName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getMaximumDailyQuota() {
        return maximumDailyQuota;
    }

    public void setMaximumDailyQuota(Integer maximumDailyQuota) {
        this.maximumDailyQuota = maximumDailyQuota;
    }

    public Integer getMaxThroughput() {
        return maxThroughput;
    }

    public void setMaxThroughput(Integer maxThroughput) {
        this.maxThroughput = maxThroughput;
    }

    public Integer getNumberOfSessions() {
        return numberOfSessions;
    }

    public void setNumberOfSessions(Integer numberOfSessions) {
        this.numberOfSessions = numberOfSessions;
    }

    public Boolean getRequiresDeliveryReport() {
        return requiresDeliveryReport;
    }

    public void setRequiresDeliveryReport(Boolean requiresDeliveryReport) {
        this.requiresDeliveryReport = requiresDeliveryReport;
    }

    public Boolean getCanAddFakeSenders() {
        return canAddFakeSenders;
    }

    public void setCanAddFakeSenders(Boolean canAddFakeSenders) {
        this.canAddFakeSenders = canAddFakeSenders;
    }

    /**
     * Timestamp is mutable and the stored object is returned, so a caller that changes it, for
     * example with setTime, changes this profile too. The other timestamp getters behave the same
     * way.
     */
    public Timestamp getTimeWindowStart() {
        return timeWindowStart;
    }

    public void setTimeWindowStart(Timestamp timeWindowStart) {
        this.timeWindowStart = timeWindowStart;
    }

    public Timestamp getTimeWindowEnd() {
        return timeWindowEnd;
    }

    public void setTimeWindowEnd(Timestamp timeWindowEnd) {
        this.timeWindowEnd = timeWindowEnd;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Integer createdBy) {
        this.createdBy = createdBy;
    }

    public Timestamp getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Timestamp createdOn) {
        this.createdOn = createdOn;
    }

    public Integer getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(Integer updatedBy) {
        this.updatedBy = updatedBy;
    }

    public Timestamp getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(Timestamp updatedOn) {
        this.updatedOn = updatedOn;
    }

    public Integer getEntityId() {
        return entityId;
    }

    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
    }
}
