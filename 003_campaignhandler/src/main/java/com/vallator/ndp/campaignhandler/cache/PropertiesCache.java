/*
 * Holds application settings as a Spring component. With @ConfigurationProperties and no prefix,
 * its primitive, Boolean and String fields are bound through the setters from the application
 * configuration. dbUnreachableLogThreshold is instead read from a database system-properties group
 * by refresh. init only calls refresh, and nothing here schedules either one, so the threshold
 * stays null until a caller runs them.
 */
package com.vallator.ndp.campaignhandler.cache;

import com.vallator.ndp.campaignhandler.defines.DatabaseDefines;
import com.vallator.ndp.common.services.AdmSystemPropertiesService;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * The Class PropertiesCache: Will contain a single set of all the application properties as set
 * from the application env file or from the properties table in db
 */

@Component
@ConfigurationProperties
public class PropertiesCache {

    /**
     * Set by Spring injection. refresh depends on it, so an instance made with new and not by the
     * container fails there.
     */
    @Autowired
    AdmSystemPropertiesService admSystemPropertiesService;

    /**
     * If configuration does not supply a value, the int fields keep 0 and the String field keeps
     * null.
     */
    private int refreshPeriodInMilli;
    private int refreshInternalsPeriodInMin;
    private int monitorPeriodInMilli;
    /**
     * This is a Boolean object, so it stays null when the setting is absent, and unboxing it to
     * boolean would then throw.
     */
    private Boolean isOpenEndedEngine;
    private int handlerShutdownSleepTimeMlli;
    private int dequeuerSleepTimeMilli;
    private int campaignsCleanerPeriodMilli;
    /**
     * Held as a String, not a boolean, so callers must compare its text themselves.
     */
    private String isCriticalPrc;
    private int enqueueSmsMaxBatchSize;
    private int replacersPoolSizeFactor;
    private int replacersQueueSizeFactor;
    private int enqueuersQueueSizeFactor;


    //from system properties
    private Long dbUnreachableLogThreshold;

    /**
     * Has no lifecycle annotation, so it runs only when something calls it explicitly.
     */
    public void init() {
        refresh();
    }


    /**
     * refresh db properties
     */
    public void refresh() {
        // Loads every property of the system-properties group as a map from property name to
        // string value.
        HashMap<String, String> applicationProperties = admSystemPropertiesService.loadByGroupId(DatabaseDefines.SystemProperties.GROUP_ID);

        // Long.parseLong throws NumberFormatException if the key is missing (null) or its text is
        // not a whole number. In that case the field keeps its previous value. For example, "300"
        // becomes 300L.
        dbUnreachableLogThreshold = Long.parseLong(applicationProperties.get(DatabaseDefines.SystemProperties.DB_UNREACHABLE_LOG_THRESHOLD));
    }

    public int getRefreshPeriodInMilli() {
        return refreshPeriodInMilli;
    }

    public void setRefreshPeriodInMilli(int refreshPeriodInMilli) {
        this.refreshPeriodInMilli = refreshPeriodInMilli;
    }

    public int getMonitorPeriodInMilli() {
        return monitorPeriodInMilli;
    }

    public void setMonitorPeriodInMilli(int monitorPeriodInMilli) {
        this.monitorPeriodInMilli = monitorPeriodInMilli;
    }


    public Boolean getIsOpenEndedEngine() {
        return isOpenEndedEngine;
    }

    public void setIsOpenEndedEngine(Boolean isOpenEndedEngine) {
        this.isOpenEndedEngine = isOpenEndedEngine;
    }

    public int getHandlerShutdownSleepTimeMlli() {
        return handlerShutdownSleepTimeMlli;
    }

    public void setHandlerShutdownSleepTimeMlli(int handlerShutdownSleepTimeMlli) {
        this.handlerShutdownSleepTimeMlli = handlerShutdownSleepTimeMlli;
    }

    public int getDequeuerSleepTimeMilli() {
        return dequeuerSleepTimeMilli;
    }

    public void setDequeuerSleepTimeMilli(int dequeuerSleepTimeMilli) {
        this.dequeuerSleepTimeMilli = dequeuerSleepTimeMilli;
    }

    public int getCampaignsCleanerPeriodMilli() {
        return campaignsCleanerPeriodMilli;
    }

    public void setCampaignsCleanerPeriodMilli(int campaignsCleanerPeriodMilli) {
        this.campaignsCleanerPeriodMilli = campaignsCleanerPeriodMilli;
    }

    public String getIsCriticalPrc() {
        return isCriticalPrc;
    }

    public void setIsCriticalPrc(String isCriticalPrc) {
        this.isCriticalPrc = isCriticalPrc;
    }

    public int getEnqueueSmsMaxBatchSize() {
        return enqueueSmsMaxBatchSize;
    }

    public void setEnqueueSmsMaxBatchSize(int enqueueSmsMaxBatchSize) {
        this.enqueueSmsMaxBatchSize = enqueueSmsMaxBatchSize;
    }

    public int getReplacersPoolSizeFactor() {
        return replacersPoolSizeFactor;
    }

    public void setReplacersPoolSizeFactor(int replacersPoolSizeFactor) {
        this.replacersPoolSizeFactor = replacersPoolSizeFactor;
    }

    public int getReplacersQueueSizeFactor() {
        return replacersQueueSizeFactor;
    }

    public void setReplacersQueueSizeFactor(int replacersQueueSizeFactor) {
        this.replacersQueueSizeFactor = replacersQueueSizeFactor;
    }

    public int getEnqueuersQueueSizeFactor() {
        return enqueuersQueueSizeFactor;
    }

    public void setEnqueuersQueueSizeFactor(int enqueuersQueueSizeFactor) {
        this.enqueuersQueueSizeFactor = enqueuersQueueSizeFactor;
    }

    public int getRefreshInternalsPeriodInMin() {
        return refreshInternalsPeriodInMin;
    }

    public void setRefreshInternalsPeriodInMin(int refreshInternalsPeriodInMin) {
        this.refreshInternalsPeriodInMin = refreshInternalsPeriodInMin;
    }

    public Long getDbUnreachableLogThreshold() {
        return dbUnreachableLogThreshold;
    }

    /**
     * Configuration binding can also set this through the setter, but the next refresh overwrites
     * it with the database value.
     */
    public void setDbUnreachableLogThreshold(Long dbUnreachableLogThreshold) {
        this.dbUnreachableLogThreshold = dbUnreachableLogThreshold;
    }
}
