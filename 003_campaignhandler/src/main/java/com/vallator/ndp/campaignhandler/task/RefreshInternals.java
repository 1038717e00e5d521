/*
 * Runnable that calls SpringEventsManager.refreshIntenalsAndForbidden and logs any Exception it
 * throws instead of letting it leave run.
 */
package com.vallator.ndp.campaignhandler.task;

import com.vallator.ndp.campaignhandler.manager.SpringEventsManager;
import com.vallator.ndp.common.logger.NDPLogger;

public class RefreshInternals implements Runnable {

    private final SpringEventsManager eventsManager;

    public RefreshInternals(SpringEventsManager eventsManager) {
        this.eventsManager = eventsManager;
    }

    @Override
    public void run() {
        // An Error is not caught here and still propagates out of run.
        try {
            eventsManager.refreshIntenalsAndForbidden();
        } catch (Exception ex) {
            NDPLogger.error("Exception While Refreshing Intenal Users", ex);
        }
    }
}
