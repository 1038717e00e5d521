/*
 * Mutable settings bean holding one campaign's tuning values. These are a rate, the numbers of
 * dequeuer, processor and sender workers, the capacities of the processor and sender queues, and
 * two intervals, each paired with a TimeUnit. Every field is a boxed type, so it reads as null
 * until its setter runs. No defaults or validation are applied here.
 */
package com.vallator.ndp.smsSender.models;

import java.util.concurrent.TimeUnit;

public class CampaignConfigurationProperties {
   private String identifier;
   /**
    * Stored as given; zero or negative values are not rejected.
    */
   private Integer rate;
   /**
    * Unboxing a null count into an int throws NullPointerException, so readers must set these
    * values before using them as primitives.
    */
   private Integer dequeuersCount;
   private Integer processorsCount;
   private Integer sendersCount;
   private Integer processorsQueueSize;
   private Integer sendersQueueSize;
   /**
    * A bare count that only becomes a duration together with refreshIntervalTimeUnit, for example
    * 5 with SECONDS means five seconds.
    */
   private Long refreshInterval;
   private TimeUnit refreshIntervalTimeUnit;
   /**
    * Like refreshInterval, this is a count that needs dequeuersIntervalTimeUnit to mean a
    * duration.
    */
   private Long dequeuersInterval;
   private TimeUnit dequeuersIntervalTimeUnit;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Integer getRate() {
        return rate;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public Integer getDequeuersCount() {
        return dequeuersCount;
    }

    public void setDequeuersCount(Integer dequeuersCount) {
        this.dequeuersCount = dequeuersCount;
    }

    public Integer getProcessorsCount() {
        return processorsCount;
    }

    public void setProcessorsCount(Integer processorsCount) {
        this.processorsCount = processorsCount;
    }

    public Integer getSendersCount() {
        return sendersCount;
    }

    public void setSendersCount(Integer sendersCount) {
        this.sendersCount = sendersCount;
    }

    public Integer getProcessorsQueueSize() {
        return processorsQueueSize;
    }

    public void setProcessorsQueueSize(Integer processorsQueueSize) {
        this.processorsQueueSize = processorsQueueSize;
    }

    public Integer getSendersQueueSize() {
        return sendersQueueSize;
    }

    public void setSendersQueueSize(Integer sendersQueueSize) {
        this.sendersQueueSize = sendersQueueSize;
    }

    public Long getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(Long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public TimeUnit getRefreshIntervalTimeUnit() {
        return refreshIntervalTimeUnit;
    }

    /**
     * The parameter spelling differs, but the value is stored in refreshIntervalTimeUnit.
     */
    public void setRefreshIntervalTimeUnit(TimeUnit refreshIntervalTimeunit) {
        this.refreshIntervalTimeUnit = refreshIntervalTimeunit;
    }

    public Long getDequeuersInterval() {
        return dequeuersInterval;
    }

    /**
     * The interval and its unit are set separately, so the pair is consistent only once both
     * setters have run.
     */
    public void setDequeuersInterval(Long dequeuersInterval) {
        this.dequeuersInterval = dequeuersInterval;
    }

    public TimeUnit getDequeuersIntervalTimeUnit() {
        return dequeuersIntervalTimeUnit;
    }

    public void setDequeuersIntervalTimeUnit(TimeUnit dequeuersIntervalTimeUnit) {
        this.dequeuersIntervalTimeUnit = dequeuersIntervalTimeUnit;
    }

}
