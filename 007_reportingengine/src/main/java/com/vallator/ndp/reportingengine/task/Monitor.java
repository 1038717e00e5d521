package com.vallator.ndp.reportingengine.task;

import com.vallator.ndp.reportingengine.manager.SpringEventsManager;

/**
 * Runnable that runs the events manager's monitor.
 *
 */
public class Monitor implements Runnable {

    /** The events manager. */
    private final SpringEventsManager eventsManager;

    /**
     * Instantiates a new monitor.
     *
     * @param eventsManager the event manager
     */
    public Monitor(final SpringEventsManager eventsManager) {
        this.eventsManager = eventsManager;
    }

    /**
     * Run.
     */
    @Override
    public void run() {
        // Lets the events manager's monitor run on a thread or executor. Anything monitor throws
        // propagates out of run.
        eventsManager.monitor();
    }

}
