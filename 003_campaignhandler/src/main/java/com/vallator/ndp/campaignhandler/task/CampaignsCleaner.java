/*
 * Runnable that asks SpringEventsManager to clean campaigns each time it runs, letting any
 * exception from that call leave run.
 */
package com.vallator.ndp.campaignhandler.task;

import com.vallator.ndp.campaignhandler.manager.SpringEventsManager;

public class CampaignsCleaner implements Runnable {

    private final SpringEventsManager eventsManager;

    public CampaignsCleaner(SpringEventsManager eventsManager) {
        this.eventsManager = eventsManager;
    }

    @Override
    public void run() {
        eventsManager.cleanCampaigns();
    }
}
