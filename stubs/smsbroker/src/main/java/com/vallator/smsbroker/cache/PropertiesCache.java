// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.cache;

/** The engine's settings, bound from the smsbroker.* properties (all times in ms). */
public class PropertiesCache {

    /** Time between two refreshes of SMSC accounts and campaigns. */
    private long refreshInterval = 10000;
    /** How long a draining campaign's queue must stay empty before the program ends it (008). */
    private Integer shutdownCampaignsInterval = 30000;
    /** How long a stopping campaign waits for its threads; also passed to its afterShutdown hooks. */
    private int shutdownCampaignManagerInterval = 5000;
    private String smsHistoryTableName = "H_SMS";
    private int connectTimeout = 5000;
    private int windowSize = 10;
    /** How long a sender waits for a bound SMPP session before it gives up on a PDU. */
    private long sessionWaitTimeout = 5000;
    private int dequeueMaxBatchSize = 100;
    /** Pause of a dequeuer after an empty dequeue (when the configuration sets no dequeuers interval). */
    private long dequeueIdleSleep = 1000;
    /** How long a sent part waits for its delivery receipt. */
    private long deliveryReceiptTimeout = 3600000;

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public Integer getShutdownCampaignsInterval() {
        return shutdownCampaignsInterval;
    }

    public void setShutdownCampaignsInterval(Integer shutdownCampaignsInterval) {
        this.shutdownCampaignsInterval = shutdownCampaignsInterval;
    }

    public int getShutdownCampaignManagerInterval() {
        return shutdownCampaignManagerInterval;
    }

    public void setShutdownCampaignManagerInterval(int shutdownCampaignManagerInterval) {
        this.shutdownCampaignManagerInterval = shutdownCampaignManagerInterval;
    }

    public String getSmsHistoryTableName() {
        return smsHistoryTableName;
    }

    public void setSmsHistoryTableName(String smsHistoryTableName) {
        this.smsHistoryTableName = smsHistoryTableName;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getWindowSize() {
        return windowSize;
    }

    public void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
    }

    public long getSessionWaitTimeout() {
        return sessionWaitTimeout;
    }

    public void setSessionWaitTimeout(long sessionWaitTimeout) {
        this.sessionWaitTimeout = sessionWaitTimeout;
    }

    public int getDequeueMaxBatchSize() {
        return dequeueMaxBatchSize;
    }

    public void setDequeueMaxBatchSize(int dequeueMaxBatchSize) {
        this.dequeueMaxBatchSize = dequeueMaxBatchSize;
    }

    public long getDequeueIdleSleep() {
        return dequeueIdleSleep;
    }

    public void setDequeueIdleSleep(long dequeueIdleSleep) {
        this.dequeueIdleSleep = dequeueIdleSleep;
    }

    public long getDeliveryReceiptTimeout() {
        return deliveryReceiptTimeout;
    }

    public void setDeliveryReceiptTimeout(long deliveryReceiptTimeout) {
        this.deliveryReceiptTimeout = deliveryReceiptTimeout;
    }
}
