/*
 * Holds the refresh interval and the remaining daily quota reset time, read from the quota group's
 * system properties at startup and again on each refresh call. A failed read is logged and leaves
 * both values as they were, which is null before the first success.
 */
package com.vallator.ndp.quota.cache;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.services.AdmSystemPropertiesService;
import com.vallator.ndp.quota.defines.QuotaPropertiesDefines;

import java.util.HashMap;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class PropertiesCache {
		
	private Integer refreshInterval;
	private String remainingDailyQuotaResetTime;
	private final AdmSystemPropertiesService admSystemPropertiesService;

	public PropertiesCache(AdmSystemPropertiesService admSystemPropertiesService) {
		this.admSystemPropertiesService = admSystemPropertiesService;
	}

	@PostConstruct
	public void init() {
		this.refresh();
	}
	
	public Integer getRefreshInterval() {
		return refreshInterval;
	}

	public String getRemainingDailyQuotaResetTime() {
		return remainingDailyQuotaResetTime;
	}

	public void refresh() {
		NDPLogger.info("Properties cache refresh started.");
		boolean refreshSuccessful = false;
		try {
			HashMap<String, String> propertiesMap = admSystemPropertiesService.loadByGroupId(QuotaPropertiesDefines.QUOTA_WEBSERVICE_GROUP_ID);
			// parseInt throws NumberFormatException when the key is missing or not a number; the
			// catch then keeps both old values, since neither field has been assigned yet.
			refreshInterval = Integer.parseInt(propertiesMap.get(QuotaPropertiesDefines.REFRESH_INTERVAL_KEY));
			remainingDailyQuotaResetTime = propertiesMap.get(QuotaPropertiesDefines.REMAINING_DAILY_QUOTA_RESET_TIME);
			refreshSuccessful = true;
			NDPLogger.info("Properties retrieved " + propertiesMap);
		}
		catch (Exception ex) {
			NDPLogger.error("Properties cache refresh exception.", ex);
		}
		finally {
		if (refreshSuccessful == true) {
			NDPLogger.info("Properties cache refresh finished successfully.");
		}
		}
	}
}
