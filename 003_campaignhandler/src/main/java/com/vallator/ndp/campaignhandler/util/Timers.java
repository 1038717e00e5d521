/*
 * Keeps one shared map of named timers, each stored with the start value it was created with, so
 * callers can start, read, restart or remove a timer by key. Every method locks on the class, so a
 * sequence of calls is atomic only when run inside executeAtomically.
 */
package com.vallator.ndp.campaignhandler.util;

import com.vallator.ndp.common.util.SimpleTimer;

import java.util.HashMap;
import java.util.function.Function;

public class Timers {

    /**
     * Plain HashMap shared by all callers; every access below holds the class lock.
     */
    private static HashMap<String, TimerWithInitialValue> timersMap = new HashMap<>();

    public static synchronized boolean startTimerIfAbsent(String key) {
        // Returns true only if the key had no timer; an existing timer stays unchanged and the new
        // one is dropped.
        return timersMap.putIfAbsent(key, new TimerWithInitialValue(System.currentTimeMillis(), new SimpleTimer())) == null;
    }

    public static synchronized boolean startTimerIfAbsent(String key, long startTime) {
        return timersMap.putIfAbsent(key, new TimerWithInitialValue(startTime, new SimpleTimer(startTime))) == null;
    }

    public static synchronized boolean startTimerAndOverrideIfExists(String key, long startTime) {
        // Replaces any existing timer; returns true only if the key had none.
        return timersMap.put(key, new TimerWithInitialValue(startTime, new SimpleTimer(startTime))) == null;
    }

    public static synchronized Long getElapsedTime(String key) {
        TimerWithInitialValue timerWithInitialValue = timersMap.get(key);
        SimpleTimer timer = null;
        if (timerWithInitialValue != null) {
            timer = timerWithInitialValue.timer;
        }
        return timer != null ? timer.getElapsedTime() : null;
    }

    // Returns the timer's initial start value, not an elapsed duration.
    public static synchronized Long getInitialValue(String key) {
        TimerWithInitialValue timerWithInitialValue = timersMap.get(key);
        Long initial = null;
        if (timerWithInitialValue != null) {
            initial = timerWithInitialValue.initialValue;
        }
        return initial;
    }

    public static synchronized Long getAndRemoveElapsedTime(String key) {
        // Removing first means later calls for this key return null until a timer is started
        // again.
        TimerWithInitialValue timerWithInitialValue = timersMap.remove(key);
        SimpleTimer timer = null;
        if (timerWithInitialValue != null) {
            timer = timerWithInitialValue.timer;
        }
        return timer != null ? timer.getElapsedTime() : null;
    }

    public static synchronized Long refreshElapsedTime(String key) {
        TimerWithInitialValue timerWithInitialValue = timersMap.get(key);
        SimpleTimer timer = null;
        if (timerWithInitialValue != null) {
            timer = timerWithInitialValue.timer;
            // Restarts the timer but keeps initialValue, so getInitialValue still reports the
            // first start.
            timer.start();
        }
        return timer != null ? timer.getElapsedTime() : null;
    }

    /**
     * Java locks are reentrant, so f can call the methods above while other threads are held off;
     * its result is discarded.
     */
    public static synchronized void executeAtomically(Function f, Object params) {
        f.apply(params);
    }

    private static class TimerWithInitialValue {

        final Long initialValue;
        final SimpleTimer timer;

        public TimerWithInitialValue(Long initialValue, SimpleTimer timer) {
            this.initialValue = initialValue;
            this.timer = timer;
        }

    }
}
