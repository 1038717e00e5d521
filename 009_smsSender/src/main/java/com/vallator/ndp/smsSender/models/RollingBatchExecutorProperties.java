package com.vallator.ndp.smsSender.models;

/** Settings of the SmsLogExecutor (sms-log-executor-properties.*). */
public class RollingBatchExecutorProperties {

    /** Most rows one insert writes. */
    private Integer maxBatchSize;
    /** Threads that write. */
    private Integer corePoolSize;
    /** Most rows waiting to be written; more are dropped (and logged). */
    private Integer maxQueueSize;

    public Integer getMaxBatchSize() {
        return maxBatchSize;
    }

    public void setMaxBatchSize(Integer maxBatchSize) {
        this.maxBatchSize = maxBatchSize;
    }

    public Integer getCorePoolSize() {
        return corePoolSize;
    }

    public void setCorePoolSize(Integer corePoolSize) {
        this.corePoolSize = corePoolSize;
    }

    public Integer getMaxQueueSize() {
        return maxQueueSize;
    }

    public void setMaxQueueSize(Integer maxQueueSize) {
        this.maxQueueSize = maxQueueSize;
    }
}
