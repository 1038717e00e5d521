/*
 * Reruns AppInit.init on a fixed delay read from the cachingFixedDelay bean, so the cached
 * settings follow database changes without a restart.
 */
package com.vallator.ndp.b2b.utils;

import com.vallator.ndp.b2b.app.AppInit;
import com.vallator.ndp.common.logger.NDPLogger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Reloads AppInit's caches (system properties, privileges, role access levels, forbidden lists) every CACHING_SCHEDULER ms.
 */
@Component
public class CacheRefresh {

	@Autowired
	private AppInit appInit;

	/**
	 * The delay counts from the end of the previous run, and the first run also waits one delay.
	 */
	@Scheduled(fixedDelayString = "#{@cachingFixedDelay.chacheRefresherWaitTime}", initialDelayString = "#{@cachingFixedDelay.chacheRefresherWaitTime}")
	public void refreshProperties() {
		appInit.init();
		NDPLogger.info("Auto System Refresh complete, properties size " + appInit.DbProperties.size());
	}
}
