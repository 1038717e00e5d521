/*
 * Holds the adapter's tuning values: per-thread batch counts, queue size factors, status-update
 * executor sizes and the quota web service settings. These are parsed from a database property
 * group when the bean is created and again on each refresh() call. Two more values, the campaign
 * map and the password key, are bound by Spring from configuration and refresh() never touches
 * them. refresh() assigns the fields one at a time in a fixed order. A missing or non-numeric
 * value ends it at that field after logging, so the later fields keep their previous values, which
 * are zero before the first successful load.
 */
package com.vallator.ndp.smppadapter.configuration;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.services.AdmSystemPropertiesService;
import com.vallator.ndp.smppadapter.defines.SmppPropertiesDefinition;

import java.util.HashMap;
import java.util.TreeMap;

import javax.annotation.PostConstruct;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * This services: 1- reads the SMPP_ADAPTER group of system properties from the
 * database 2- contains a quick cache for these properties and provides methods
 * to get them
 */
@Component
@ConfigurationProperties
public class NdpPropertiesCache {

	/**
	 * Keys compare case-insensitively, so "ABC" and "abc" are one entry. The field is final so the
	 * setter below fills this instance and keeps that ordering.
	 */
	private final TreeMap<String, String> generalSmsCampaign = new TreeMap<String, String>(
			String.CASE_INSENSITIVE_ORDER);
	/**
	 * Set only by Spring configuration binding through the setter. refresh() does not read or
	 * change it.
	 */
	private String smscAccountsPasswordKey;

	public NdpPropertiesCache(AdmSystemPropertiesService admSystemPropertiesService) {
		this.admSystemPropertiesService = admSystemPropertiesService;
	}

	private final AdmSystemPropertiesService admSystemPropertiesService;
	/**
	 * This field and the int and long fields after it start at zero and change only when refresh()
	 * parses their key successfully.
	 */
	private int maxSmsCountPerDequeuingThread;
	private int maxSmsCountPerMappingThread;
	private int maxSmsCountPerProcessingThread;
	private int maxSmsCountPerSendingThread;
	private int mappingQueueSizeFactor;
	private int processingQueueSizeFactor;
	private int sendingQueueSizeFactor;
	private int smppAdapterInstancesCount;
	private int updateSmsStatusMaxBatchSize;
	private int updateSmsStatusCorePoolSize;
	private int updateSmsStatusQueueSize;
	private int updateConcatSmsMaxBatchSize;
	private int updateConcatSmsCorePoolSize;
	private int updateConcatSmsQueueSize;
	private long quotaWebserviceTimeout;
	private long quotaWebserviceTimeoutSleepTime;

	/**
	 * Stored unparsed, so a missing key leaves it null instead of throwing.
	 */
	private String entityQuotaUrl;

	public TreeMap<String, String> getGeneralSmsCampaign() {
		return generalSmsCampaign;
	}

	/**
	 * Merges instead of replacing: keys already present and absent from the argument stay, and a
	 * matching key, ignoring case, takes the new value. A null argument throws
	 * NullPointerException.
	 */
	public void setGeneralSmsCampaign(TreeMap<String, String> generalSmsCampaign) {
		this.generalSmsCampaign.putAll(generalSmsCampaign);
	}

	public String getSmscAccountsPasswordKey() {
		return smscAccountsPasswordKey;
	}

	public void setSmscAccountsPasswordKey(String smscAccountsPasswordKey) {
		this.smscAccountsPasswordKey = smscAccountsPasswordKey;
	}

	/**
	 * Runs after constructor injection and configuration binding, so the database values are
	 * loaded before dependent beans receive this one.
	 */
	@PostConstruct
	public void init() {
		refresh();
	}

	/**
	 * Can be called again at runtime to reload the group. Failures are logged and never thrown, so
	 * callers cannot tell whether the reload worked.
	 */
	public void refresh() {
		try {
			HashMap<String, String> applicationProperties = admSystemPropertiesService.loadByGroupId(SmppPropertiesDefinition.GROUP_ID);
			// Integer.parseInt throws NumberFormatException on a null or non-numeric value. For
			// example, if MAPPING_QUEUE_SIZE_FACTOR is missing, the four thread counts above it
			// are updated but every field from mappingQueueSizeFactor onward keeps its old value.
			maxSmsCountPerDequeuingThread = Integer
					.parseInt(applicationProperties.get(SmppPropertiesDefinition.MAX_SMS_COUNT_PER_DEQUEUING_THREAD));
			maxSmsCountPerMappingThread = Integer.parseInt(applicationProperties.get(SmppPropertiesDefinition.MAX_SMS_COUNT_PER_MAPPING_THREAD));
			maxSmsCountPerProcessingThread = Integer
					.parseInt(applicationProperties.get(SmppPropertiesDefinition.MAX_SMS_COUNT_PER_PROCESSING_THREAD));
			maxSmsCountPerSendingThread = Integer.parseInt(applicationProperties.get(SmppPropertiesDefinition.MAX_SMS_COUNT_PER_SENDING_THREAD));
			mappingQueueSizeFactor = Integer.parseInt(applicationProperties.get(SmppPropertiesDefinition.MAPPING_QUEUE_SIZE_FACTOR));
			processingQueueSizeFactor = Integer.parseInt(applicationProperties.get(SmppPropertiesDefinition.PROCESSING_QUEUE_SIZE_FACTOR));
			sendingQueueSizeFactor = Integer.parseInt(applicationProperties.get(SmppPropertiesDefinition.SENDING_QUEUE_SIZE_FACTOR));
			entityQuotaUrl = applicationProperties.get(SmppPropertiesDefinition.ENTITY_QUOTA_URL_KEY);
			smppAdapterInstancesCount = Integer.parseInt(applicationProperties.get(SmppPropertiesDefinition.INSTANCES_COUNT));
			updateSmsStatusMaxBatchSize = Integer.parseInt(applicationProperties.get(SmppPropertiesDefinition.UPDATE_SMS_STATUS_MAX_BATCH_SIZE));
			updateSmsStatusCorePoolSize = Integer.parseInt(applicationProperties.get(SmppPropertiesDefinition.UPDATE_SMS_STATUS_CORE_POOL_SIZE));
			updateSmsStatusQueueSize = Integer.parseInt(applicationProperties.get(SmppPropertiesDefinition.UPDATE_SMS_STATUS_QUEUE_SIZE));
			updateConcatSmsMaxBatchSize = Integer
					.parseInt(applicationProperties.get(SmppPropertiesDefinition.UPDATE_CONCAT_SMS_MAX_BATCH_SIZE));
			updateConcatSmsCorePoolSize = Integer.parseInt(applicationProperties.get(SmppPropertiesDefinition.UPDATE_CONCAT_SMS_CORE_POOL_SIZE));
			updateConcatSmsQueueSize = Integer.parseInt(applicationProperties.get(SmppPropertiesDefinition.UPDATE_CONCAT_SMS_QUEUE_SIZE));
			// Parsed as long, so values beyond the int range are accepted here.
			quotaWebserviceTimeout = Long.parseLong(applicationProperties.get(SmppPropertiesDefinition.QUOTA_WEBSERVICE_TIMEOUT));
			quotaWebserviceTimeoutSleepTime= Long.parseLong(applicationProperties.get(SmppPropertiesDefinition.QUOTA_WEBSERVICE_TIMEOUT_SLEEP_TIME));
		} catch (Exception ex) {
			// Swallowing the exception keeps a bad property from failing init() and therefore bean
			// creation.
			NDPLogger.error("Exception while refreshing properties", ex);
		}
	}

	public String getEntityQuotaUrl() {
		return entityQuotaUrl;
	}

	public int getMaxSmsCountPerDequeuingThread() {
		return maxSmsCountPerDequeuingThread;
	}

	public int getMaxSmsCountPerMappingThread() {
		return maxSmsCountPerMappingThread;
	}

	public int getMaxSmsCountPerProcessingThread() {
		return maxSmsCountPerProcessingThread;
	}

	public int getMaxSmsCountPerSendingThread() {
		return maxSmsCountPerSendingThread;
	}

	public int getMappingQueueSizeFactor() {
		return mappingQueueSizeFactor;
	}

	public int getProcessingQueueSizeFactor() {
		return processingQueueSizeFactor;
	}

	public int getSendingQueueSizeFactor() {
		return sendingQueueSizeFactor;
	}

	public int getSmppAdapterInstancesCount() {
		return smppAdapterInstancesCount;
	}

	public int getUpdateSmsStatusMaxBatchSize() {
		return updateSmsStatusMaxBatchSize;
	}

	public int getUpdateSmsStatusCorePoolSize() {
		return updateSmsStatusCorePoolSize;
	}

	public int getUpdateSmsStatusQueueSize() {
		return updateSmsStatusQueueSize;
	}

	public int getUpdateConcatSmsMaxBatchSize() {
		return updateConcatSmsMaxBatchSize;
	}

	public int getUpdateConcatSmsCorePoolSize() {
		return updateConcatSmsCorePoolSize;
	}

	public int getUpdateConcatSmsQueueSize() {
		return updateConcatSmsQueueSize;
	}

	public long getQuotaWebserviceTimeout() {
		return quotaWebserviceTimeout;
	}

	public long getQuotaWebserviceTimeoutSleepTime() {
		return quotaWebserviceTimeoutSleepTime;
	}
}
