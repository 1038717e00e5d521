/*
 * Stopwatch based on System.currentTimeMillis; start() resets the origin, and the long constructor
 * sets the origin to a given epoch-millisecond value instead of now.
 */
package com.vallator.ndp.common.util;

/**
 * SimpleTimer -
 * Measures the milliseconds elapsed since it was started.
 */
public class SimpleTimer {

    private long startMillis;

    public SimpleTimer() {
        start();
    }

    public SimpleTimer(long startMillis) {
        this.startMillis = startMillis;
    }

    public void start() {
        startMillis = System.currentTimeMillis();
    }

    public long getElapsedTime() {
        return System.currentTimeMillis() - startMillis;
    }
}
