/*
 * Base task carrying an initial delay, a repeat delay and their time unit, all readable and
 * settable through accessors, while run hands straight to the subclass's refresh.
 */
package com.vallator.ndp.common.threads;

import java.util.concurrent.TimeUnit;

public abstract class ScheduleJob implements Runnable {

    private long initDelay;
    private long delay;
    private TimeUnit timeUnit;

    /**
     * With this constructor both delays stay 0 and the unit stays null until the setters are
     * called.
     */
    public ScheduleJob() {

    }

    public ScheduleJob(long initDelay, long delay, TimeUnit timeUnit) {
        this.initDelay = initDelay;
        this.delay = delay;
        this.timeUnit = timeUnit;
    }

    @Override
    public void run() {
        refresh();
    }

    public abstract void refresh();

    public long getInitDelay() {
        return initDelay;
    }

    public void setInitDelay(long initDelay) {
        this.initDelay = initDelay;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }
}
