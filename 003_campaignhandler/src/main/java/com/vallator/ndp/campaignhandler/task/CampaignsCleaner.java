package com.vallator.ndp.campaignhandler.task;

import com.vallator.ndp.campaignhandler.manager.SpringEventsManager;
import com.vallator.ndp.common.logger.NDPLogger;

public class CampaignsCleaner implements Runnable {

    private final SpringEventsManager eventsManager;

    public CampaignsCleaner(SpringEventsManager eventsManager) {
        this.eventsManager = eventsManager;
    }

    @Override
    public void run() {
        try {
            eventsManager.cleanCampaigns();
        } catch (Exception ex) { // an exception escaping run() would cancel the periodic task for good
            NDPLogger.error("Exception While Cleaning Finished Campaigns", ex);
        }
    }
}
