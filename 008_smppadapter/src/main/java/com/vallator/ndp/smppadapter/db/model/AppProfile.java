/*
 * Mutable holder for one application profile row plus the SMSC accounts linked to it, with no
 * logic beyond getters and setters; AppProfileService fills it from the DAO and attaches the
 * accounts.
 */
package com.vallator.ndp.smppadapter.db.model;

import java.sql.Timestamp;
import java.util.List;

public class AppProfile {
    
    /**
     * Set by AppProfileService.loadAllAppProfiles from accounts grouped by profile id; it stays
     * null, not empty, when no account carries this profile's id, so check for null before
     * iterating.
     */
    private List<SmscAccount> smscAccounts;
    
    /**
     * Key under which AppProfileService stores this profile and under which BusinessEntityService
     * looks it up; if two profiles share an id, the map keeps only the later one.
     */
    private Integer appProfileId;
    
    private Integer numberOfSessions;

    private String appProfileName;
    
    private String description;

    /**
     * Long here while BusinessEntity keeps its own maxThroughput as Integer, so copying between
     * them needs a conversion.
     */
    private Long maxThroughput;

    private Long maximumDailyQuota;

    private Boolean requiresDeliveryReport;

    private Boolean canAddFakeSenders;

    /**
     * Start and end are set independently and this class does not relate them to each other;
     * either may be null.
     */
    private Timestamp timeWindowStart;

    private Timestamp timeWindowEnd;

    public List<SmscAccount> getSmscAccounts() {
        return smscAccounts;
    }

    public void setSmscAccounts(List<SmscAccount> smscAccounts) {
        this.smscAccounts = smscAccounts;
    }

    public Integer getAppProfileId() {
        return appProfileId;
    }

    public void setAppProfileId(Integer appProfileId) {
        this.appProfileId = appProfileId;
    }

    public Integer getNumberOfSessions() {
        return numberOfSessions;
    }

    public void setNumberOfSessions(Integer numberOfSessions) {
        this.numberOfSessions = numberOfSessions;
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

    public Long getMaxThroughput() {
        return maxThroughput;
    }

    public void setMaxThroughput(Long maxThroughput) {
        this.maxThroughput = maxThroughput;
    }

    public Long getMaximumDailyQuota() {
        return maximumDailyQuota;
    }

    public void setMaximumDailyQuota(Long maximumDailyQuota) {
        this.maximumDailyQuota = maximumDailyQuota;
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
}
