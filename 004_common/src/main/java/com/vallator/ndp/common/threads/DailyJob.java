/*
 * Base task that holds a daily time string and a time unit, exposed through getters and setters,
 * and whose run simply calls the subclass's refresh.
 */
package com.vallator.ndp.common.threads;

import java.util.concurrent.TimeUnit;

public abstract class DailyJob implements Runnable {

    private String dailyTime;
    private TimeUnit timeUnit;

    public DailyJob(String dailyTime, TimeUnit timeUnit) {
        this.dailyTime = dailyTime;
        this.timeUnit = timeUnit;
    }

    public DailyJob() {

    }

    @Override
    public void run() {
        // All the work happens in refresh; run adds nothing around it.
        refresh();
    }

    public abstract void refresh();

    public String getDailyTime() {
        return dailyTime;
    }

    public void setDailyTime(String dailyTime) {
        this.dailyTime = dailyTime;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }
}
