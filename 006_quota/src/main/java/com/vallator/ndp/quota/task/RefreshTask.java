/*
 * Keeps the properties and entities caches fresh with a self-rescheduling task. The first run
 * happens on the bean-creation thread through @PostConstruct. Each run then queues the next one on
 * the injected pool, after the delay from PropertiesCache.
 */
package com.vallator.ndp.quota.task;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.quota.cache.EntitiesCache;
import com.vallator.ndp.quota.cache.PropertiesCache;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RefreshTask implements Runnable {
    
    private final EntitiesCache entitesCache;
    private final PropertiesCache propertiesCache;
    private final ScheduledThreadPoolExecutor refreshPool;

    @Autowired
    public RefreshTask(ScheduledThreadPoolExecutor refreshPool, EntitiesCache entitesCache, PropertiesCache propertiesCache) {
        this.entitesCache = entitesCache;
        this.propertiesCache = propertiesCache;
        this.refreshPool = refreshPool;
    }
 
    /**
     * Properties are refreshed before entities, so the reschedule delay below reads the newly
     * loaded interval.
     */
    @Override
    @PostConstruct
    public void run() {
        try {
            NDPLogger.info("Refreshing Started.");
            propertiesCache.refresh();
            entitesCache.refresh();
        } catch(Exception ex) {
            // Refresh errors are only logged. The finally block still queues the next run, so one
            // failure does not stop the cycle.
            NDPLogger.error("Exception while refreshing", ex);
        } finally {
            // Reschedule itself so the caches keep refreshing periodically
            refreshPool.schedule(this, propertiesCache.getRefreshInterval().intValue(), TimeUnit.MILLISECONDS);
            NDPLogger.info("Refresh Done.");
        }
    }
}
