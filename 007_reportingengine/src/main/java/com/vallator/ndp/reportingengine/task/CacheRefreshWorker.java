/*
 * Reloads the properties cache and, when the reload reports changed properties, publishes a
 * ScheduleJobRefreshEvents through Spring so that listeners can act on the new configuration. In
 * run, the refresh comes first and the change check follows, so the check reflects the latest
 * reload. Exceptions from either step are logged at info and error level and not rethrown, so a
 * failing pass never propagates out of run.
 */
package com.vallator.ndp.reportingengine.task;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.managers.JobManager;
import com.vallator.ndp.reportingengine.cache.CacheManager;
import com.vallator.ndp.reportingengine.event.ScheduleJobRefreshEvents;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

/**
 * The Class class CacheRefreshWorker to refresh properties.
 */
@Component
public class CacheRefreshWorker implements Runnable {

    /** propertiesCache. */
    @Autowired
    private CacheManager propertiesCache;

    @Autowired
    private JobManager jobManager;

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * The worker itself is the event source, and any exception from publishing is logged and
     * swallowed here, so run carries on after a failed publish.
     */
    public void publishJobsRefreshEvents() {
        try {
            final ScheduleJobRefreshEvents scheduleJobRefreshEvents = new ScheduleJobRefreshEvents(this);
            applicationEventPublisher.publishEvent(scheduleJobRefreshEvents);
        } catch (final Exception e) {
            NDPLogger.info("There is exception in CacheRefreshWorker");
            NDPLogger.error("There is exception in CacheRefreshWorker", e);

        }
    }

    /**
     * Refresh thread pool.
     *
     * @return true, if successful
     */
    public boolean refreshSchedulerPool() {

        return true;
    }

    @Override
    public void run() {
        NDPLogger.info("Start CacheRefreshWorker ...");
        try {
            // This must run before isPropertiesChanged, because that check is read straight after
            // to decide whether to publish.
            propertiesCache.refresh();
            if (propertiesCache.isPropertiesChanged()) {
                NDPLogger.info("Properties has been changed and the tasks will be restart ...");
                publishJobsRefreshEvents();
            }
            NDPLogger.info("There is no changes in a properties");

        } catch (final Exception e) {
            NDPLogger.info("There is exception in CacheRefreshWorker");
            NDPLogger.error("There is exception in CacheRefreshWorker", e);

        }

    }
}
