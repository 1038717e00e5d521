/*
 * Holds service settings filled by Spring Boot configuration properties binding through the
 * setters, plus one value resolved from the system-properties store. Binding runs before the
 * PostConstruct init. init then uses the bound group name to load a property group and replaces
 * msisdnRegexKey, which first holds the key to look up, with the value found under that key. The
 * getters expose campaign, executor, queue, retry and authentication-refresh settings.
 */
package com.vallator.ndp.smsSender.cache;

import com.vallator.ndp.smsSender.facade.AdmSystemPropertiesFacade;
import com.vallator.ndp.smsSender.models.CampaignConfigurationProperties;
import com.vallator.ndp.smsSender.models.RollingBatchExecutorProperties;

import java.util.HashMap;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties
public class WsPropertiesCache {

    private RollingBatchExecutorProperties        smsLogExecutorProperties;
    /**
     * Source of every argument that SmsWsEventsManager.createCampaignConfig passes. It is read
     * again on each call, so a replacement object is seen by the next configuration built.
     */
    private CampaignConfigurationProperties       campaignProperties;
    private Integer                               smsDequeuingMaxBatchSize;
    /**
     * Group id passed to loadByGroupId in init.
     */
    private String                                msisdnRegexGroupName;
    /**
     * Holds the lookup key after binding. Once init has run, it holds the value stored under that
     * key in the loaded group, or null if the group lacks it.
     */
    private String                                msisdnRegexKey;
    private Integer                               smsQueueSize;
    /**
     * The one field set by the constructor rather than by binding; it is used in init.
     */
    private final AdmSystemPropertiesFacade       admSystemPropertiesFacade;
    private Integer                               maximumConcurrentRequests;
    private Integer                               insertSmsMaxNumberOfRetries;
    private Integer                               sendSmsMaxNumberOfRetries;
    /**
     * Compared in SmsWsEventsManager.preRefresh against elapsed milliseconds since the last
     * passwords reset, so it is taken as a millisecond count.
     */
    private Integer                               authenticatedUsersRefreshInterval;

    @Autowired
    public WsPropertiesCache(AdmSystemPropertiesFacade admSystemPropertiesFacade) {
        this.admSystemPropertiesFacade = admSystemPropertiesFacade;
    }

    @PostConstruct
    public void init() {
        // Runs after property binding, so getMsisdnRegexGroupName already returns the configured
        // group name.
        HashMap<String, String> group = admSystemPropertiesFacade.loadByGroupId(getMsisdnRegexGroupName());
        // If the key was bound as "regex" and the group maps "regex" to a pattern, the field
        // afterwards holds that pattern and the key itself is no longer kept. A second init call
        // would then use the pattern as the lookup key.
        setMsisdnRegexKey(group.get(getMsisdnRegexKey()));
    }

    public RollingBatchExecutorProperties getSmsLogExecutorProperties() {
        return smsLogExecutorProperties;
    }

    public void setSmsLogExecutorProperties(RollingBatchExecutorProperties smsLogExecutorProperties) {
        this.smsLogExecutorProperties = smsLogExecutorProperties;
    }

    public CampaignConfigurationProperties getCampaignProperties() {
        return campaignProperties;
    }

    public void setCampaignProperties(CampaignConfigurationProperties campaignProperties) {
        this.campaignProperties = campaignProperties;
    }

    public Integer getSmsDequeuingMaxBatchSize() {
        return smsDequeuingMaxBatchSize;
    }

    public void setSmsDequeuingMaxBatchSize(Integer smsDequeuingMaxBatchSize) {
        this.smsDequeuingMaxBatchSize = smsDequeuingMaxBatchSize;
    }

    public String getMsisdnRegexGroupName() {
        return msisdnRegexGroupName;
    }

    public void setMsisdnRegexGroupName(String msisdnRegexGroupName) {
        this.msisdnRegexGroupName = msisdnRegexGroupName;
    }

    /**
     * After init this returns the resolved value, not the configured key.
     */
    public String getMsisdnRegexKey() {
        return msisdnRegexKey;
    }

    public void setMsisdnRegexKey(String msisdnRegexKey) {
        this.msisdnRegexKey = msisdnRegexKey;
    }

    public Integer getSmsQueueSize() {
        return smsQueueSize;
    }

    public void setSmsQueueSize(Integer smsQueueSize) {
        this.smsQueueSize = smsQueueSize;
    }

    public Integer getMaximumConcurrentRequests() {
        return maximumConcurrentRequests;
    }

    public void setMaximumConcurrentRequests(Integer maximumConcurrentRequests) {
        this.maximumConcurrentRequests = maximumConcurrentRequests;
    }

    public Integer getInsertSmsMaxNumberOfRetries() {
        return insertSmsMaxNumberOfRetries;
    }

    public void setInsertSmsMaxNumberOfRetries(Integer insertSmsMaxNumberOfRetries) {
        this.insertSmsMaxNumberOfRetries = insertSmsMaxNumberOfRetries;
    }

    public Integer getSendSmsMaxNumberOfRetries() {
        return sendSmsMaxNumberOfRetries;
    }

    public void setSendSmsMaxNumberOfRetries(Integer sendSmsMaxNumberOfRetries) {
        this.sendSmsMaxNumberOfRetries = sendSmsMaxNumberOfRetries;
    }

    /**
     * Read on every preRefresh, so a value set here takes effect at the next check.
     */
    public Integer getAuthenticatedUsersRefreshInterval() {
        return authenticatedUsersRefreshInterval;
    }

    public void setAuthenticatedUsersRefreshInterval(Integer authenticatedUsersRefreshInterval) {
        this.authenticatedUsersRefreshInterval = authenticatedUsersRefreshInterval;
    }
}
