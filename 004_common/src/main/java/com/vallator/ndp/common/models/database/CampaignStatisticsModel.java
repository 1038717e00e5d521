/*
 * Mutable holder for one campaign's delivery statistics: counts of sent, delivered and failed
 * messages against a total, two rates, and start and end timestamps. Every field is a boxed type
 * left null until set, so unboxing an unset count throws NullPointerException. No field is derived
 * from another here, and rate and lastSendingRate are stored exactly as the caller computed them.
 */
package com.vallator.ndp.common.models.database;

import java.sql.Timestamp;

public class CampaignStatisticsModel {
    private Integer id;
    private Integer campaignId;
    /**
     * The counts are Integer rather than int, so null means not set and stays distinct from zero.
     */
    private Integer sent;
    private Integer delivered;
    private Integer failed;
    /**
     * Stored as given; nothing here ties it to sent, delivered or totalCount, so the caller must
     * keep them consistent.
     */
    private Double rate;
    private Double lastSendingRate;
    private Integer totalCount;
    private Timestamp startTime;
    private Timestamp endTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public Integer getSent() {
        return sent;
    }

    public void setSent(Integer sent) {
        this.sent = sent;
    }

    public Integer getDelivered() {
        return delivered;
    }

    public void setDelivered(Integer delivered) {
        this.delivered = delivered;
    }

    public Integer getFailed() {
        return failed;
    }

    public void setFailed(Integer failed) {
        this.failed = failed;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public Double getLastSendingRate() {
        return lastSendingRate;
    }

    public void setLastSendingRate(Double lastSendingRate) {
        this.lastSendingRate = lastSendingRate;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Timestamp getStartTime() {
        return startTime;
    }

    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    public Timestamp getEndTime() {
        return endTime;
    }

    public void setEndTime(Timestamp endTime) {
        this.endTime = endTime;
    }
}
