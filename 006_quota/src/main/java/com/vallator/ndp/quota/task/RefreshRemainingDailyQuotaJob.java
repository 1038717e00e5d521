/*
 * Spring singleton that plugs into DailyJob to reset remaining daily quotas through EntitiesCache.
 * The reset time comes from PropertiesCache when the bean is built.
 */
package com.vallator.ndp.quota.task;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.threads.DailyJob;
import com.vallator.ndp.quota.cache.EntitiesCache;
import com.vallator.ndp.quota.cache.PropertiesCache;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "singleton")
public class RefreshRemainingDailyQuotaJob extends DailyJob {

    /**
     * Field-injected after the constructor has run, so it is still null inside the constructor.
     */
    @Autowired
    private EntitiesCache entitiesCache;

    @Autowired
    public RefreshRemainingDailyQuotaJob(PropertiesCache propertiesCache) {

        // Reads the reset time once at construction, so later property refreshes do not move this
        // job's schedule.
        super(propertiesCache.getRemainingDailyQuotaResetTime(), TimeUnit.DAYS);
    }

    public void refresh() {

        // Any exception is logged and not rethrown, and then the "ended" message is skipped.
        try {
            NDPLogger.info("Refreshing entities remaining daily quota started.");
            entitiesCache.refreshAllEntitiesRemainingDailyQuota();
            NDPLogger.info("Refreshing entities remaining daily quota ended.");
        } catch(Exception ex) {
            NDPLogger.error("Error while refreshing entities remaining daily quota.", ex);
        }
    }
}
