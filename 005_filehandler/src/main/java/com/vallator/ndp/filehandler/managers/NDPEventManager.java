/*
 * Starts and stops the handler's background work in step with the Spring context. On refresh it
 * schedules the campaign, group and internal-file listeners on the listener pool, then schedules
 * the refresh command. On close it shuts the pools down one at a time, waiting for each to finish:
 * listeners first, then refresh, then the file readers.
 */
package com.vallator.ndp.filehandler.managers;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.filehandler.command.RefreshCommand;
import com.vallator.ndp.filehandler.defines.DatabaseCache;
import com.vallator.ndp.filehandler.thread.CampaignListener;
import com.vallator.ndp.filehandler.thread.GroupListener;
import com.vallator.ndp.filehandler.thread.InternalFileListener;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class NDPEventManager {

    @Autowired
    RefreshCommand refreshCommand;
    /**
     * Two beans of this type exist, so Spring matches these fields by name to the
     * listenerThreadPool and refreshThreadPool bean methods.
     */
    @Autowired
    ScheduledThreadPoolExecutor listenerThreadPool;
    @Autowired
    ScheduledThreadPoolExecutor refreshThreadPool;
    @Autowired
    ThreadPoolExecutor fileReadersPool;
    @Autowired
    CampaignListener campaignListener;
    @Autowired
    GroupListener groupListener;
    @Autowired
    InternalFileListener internalFileListener;
    @Autowired
    DatabaseCache dbProperties;

    @EventListener
    public void initialize(ContextRefreshedEvent contextRefreshedEvent) {
        NDPLogger.info("File Handler System : STARTED");

        // With fixed delay, each run starts the configured delay after the previous run ends, so a
        // slow listener never overlaps itself. The first run starts immediately.
        listenerThreadPool.scheduleWithFixedDelay(campaignListener, 0, dbProperties.getListenerDelayMilli(), TimeUnit.MILLISECONDS);
        NDPLogger.info("Campaign Listener Thread: STARTED");
        listenerThreadPool.scheduleWithFixedDelay(groupListener, 0, dbProperties.getListenerDelayMilli(), TimeUnit.MILLISECONDS);
        NDPLogger.info("Group Listener Thread: STARTED");
        listenerThreadPool.scheduleWithFixedDelay(internalFileListener, 0, dbProperties.getListenerDelayMilli(), TimeUnit.MILLISECONDS);
        NDPLogger.info("Internal File Listener Thread: STARTED");

        refresh();
    }

    @EventListener
    public void destroy(ContextClosedEvent contextClosedEvent) throws InterruptedException {

        NDPLogger.info("Listeners Threads Pool: SHUTTING DOWN");
        // Listeners stop first so no new work reaches the readers while they drain.
        listenerThreadPool.shutdown();
        listenerThreadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
        NDPLogger.info("Listeners Threads Pool: SHUTDOWN SUCCESS");

        NDPLogger.info("Refresh Command Pool: SHUTTING DOWN");
        refreshThreadPool.shutdown();
        refreshThreadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
        NDPLogger.info("Refresh Command Pool: SHUTDOWN SUCCESS");

        fileReadersPool.shutdown();
        fileReadersPool.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);

        NDPLogger.info("File Handler System : SHUTDOWN SUCCESS");
    }

    public synchronized void refresh() {
        // First runs after 60 s, then 60 s after each run ends. Each call adds another periodic
        // schedule.
        refreshThreadPool.scheduleWithFixedDelay(refreshCommand, 60000, 60000, TimeUnit.MILLISECONDS);
    }

}
