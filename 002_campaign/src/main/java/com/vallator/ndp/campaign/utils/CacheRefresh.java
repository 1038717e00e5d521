/*
 * Reruns AppInit.init on a schedule to reload database-backed properties and caches, then logs how
 * many properties were loaded. Both the delay and the first run's delay come from the
 * cachingFixedDelay bean. A fixed delay is counted from the end of the previous run, so runs never
 * overlap.
 */
package com.vallator.ndp.campaign.utils;

import com.vallator.ndp.campaign.ws.app.AppInit;
import com.vallator.ndp.common.logger.NDPLogger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class CacheRefresh {

	@Autowired
	private AppInit appInit;

	@Scheduled(fixedDelayString = "#{@cachingFixedDelay.chacheRefresherWaitTime}", initialDelayString = "#{@cachingFixedDelay.chacheRefresherWaitTime}")

	public void refreshProperties() {
		appInit.init();
		NDPLogger.info("Auto System Refresh complete, properties size " + appInit.DbProperties.size());
	}
}
