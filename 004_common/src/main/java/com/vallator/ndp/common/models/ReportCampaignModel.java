/*
 * Mutable bean for one campaign row of the usage report, covering the same data as the
 * per-campaign report columns: owning entity id, name, schedule and time-window timestamps, pacing
 * type, fake sender, SMS script and message counts. Every field is an object type, so each reads
 * as null until its setter runs.
 */
package com.vallator.ndp.common.models;

import java.sql.Timestamp;

public class ReportCampaignModel {

    /**
     * Identifies the business entity the campaign belongs to; no campaign id or entity name field
     * is kept.
     */
    private Integer entityId;
    private String campaignName;
    private Timestamp startdate;
    private Timestamp enddate;
    /**
     * Time window bounds, held as Timestamp like the start and end dates.
     */
    private Timestamp startTimeWindow;
    private Timestamp endTimeWindow;
    private String pacingType;
    private String fakeSender;
    /**
     * Raw script text; no quoting or escaping is applied here.
     */
    private String smsScript;
    private Integer submittedMessagesCount;
    /**
     * Held as a String, unlike the submitted and failed counts, so callers summing counts must
     * convert it.
     */
    private String deliveredMessagesCount;
    private Integer failedMessagesCount;

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public Timestamp getStartdate() {
        return startdate;
    }

    public void setStartdate(Timestamp startdate) {
        this.startdate = startdate;
    }

    public Timestamp getEnddate() {
        return enddate;
    }

    public void setEnddate(Timestamp enddate) {
        this.enddate = enddate;
    }

    public Timestamp getStartTimeWindow() {
        return startTimeWindow;
    }

    public void setStartTimeWindow(Timestamp startTimeWindow) {
        this.startTimeWindow = startTimeWindow;
    }

    public Timestamp getEndTimeWindow() {
        return endTimeWindow;
    }

    public void setEndTimeWindow(Timestamp endTimeWindow) {
        this.endTimeWindow = endTimeWindow;
    }

    public String getPacingType() {
        return pacingType;
    }

    public void setPacingType(String pacingType) {
        this.pacingType = pacingType;
    }

    public String getFakeSender() {
        return fakeSender;
    }

    public void setFakeSender(String fakeSender) {
        this.fakeSender = fakeSender;
    }

    public String getSmsScript() {
        return smsScript;
    }

    public void setSmsScript(String smsScript) {
        this.smsScript = smsScript;
    }

    public Integer getSubmittedMessagesCount() {
        return submittedMessagesCount;
    }

    public void setSubmittedMessagesCount(Integer submittedMessagesCount) {
        this.submittedMessagesCount = submittedMessagesCount;
    }

    public String getDeliveredMessagesCount() {
        return deliveredMessagesCount;
    }

    public void setDeliveredMessagesCount(String deliveredMessagesCount) {
        this.deliveredMessagesCount = deliveredMessagesCount;
    }

    public Integer getFailedMessagesCount() {
        return failedMessagesCount;
    }

    public void setFailedMessagesCount(Integer failedMessagesCount) {
        this.failedMessagesCount = failedMessagesCount;
    }

    public Integer getEntityId() {
        return entityId;
    }

    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
    }
}
