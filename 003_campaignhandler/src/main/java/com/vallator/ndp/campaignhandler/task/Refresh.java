/*
 * Runnable that asks SpringEventsManager to refresh campaigns and logs any Exception instead of
 * letting it leave run.
 */
package com.vallator.ndp.campaignhandler.task;

import com.vallator.ndp.campaignhandler.manager.SpringEventsManager;
import com.vallator.ndp.common.logger.NDPLogger;

public class Refresh implements Runnable {

    private final SpringEventsManager eventsManager;

    public Refresh(SpringEventsManager eventsManager) {
        this.eventsManager = eventsManager;
    }

    @Override
    public void run() {
        // Only Exception is caught; an Error still propagates out of run.
        try {
            eventsManager.refresh();
        } catch (Exception ex) {
            NDPLogger.error("Exception While Refreshing Campaigns", ex);
        }
    }
}
