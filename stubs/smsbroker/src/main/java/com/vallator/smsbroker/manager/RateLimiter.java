// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.manager;

import java.util.concurrent.TimeUnit;

/** Lets through at most permitsPerSecond calls a second, evenly spaced. */
final class RateLimiter {

    private final long intervalNanos;
    private long next = System.nanoTime();

    private RateLimiter(int permitsPerSecond) {
        this.intervalNanos = TimeUnit.SECONDS.toNanos(1) / permitsPerSecond;
    }

    /** null (no limit) when the rate is not set. */
    static RateLimiter of(Integer permitsPerSecond) {
        return permitsPerSecond == null || permitsPerSecond <= 0 ? null : new RateLimiter(permitsPerSecond);
    }

    void acquire() throws InterruptedException {
        long wait;
        synchronized (this) {
            long now = System.nanoTime();
            next = Math.max(next, now);
            wait = next - now;
            next += intervalNanos;
        }
        TimeUnit.NANOSECONDS.sleep(wait);
    }
}
