/*
 * Thread factory whose counter starts at 1 and is shared by every thread it makes, so names are
 * unique per factory; for example, pool "io" and prefix "worker" give io-worker-1, then
 * io-worker-2.
 */
package com.vallator.ndp.common.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * CustomThreadFactory -
 * Creates named, non-daemon threads: poolName-threadNamePrefix-N
 */
public class CustomThreadFactory implements ThreadFactory {

    private final String namePrefix;
    /**
     * Atomic, so concurrent newThread calls never reuse a number.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    public CustomThreadFactory(String poolName, String threadNamePrefix) {
        this.namePrefix = poolName + "-" + threadNamePrefix + "-";
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, namePrefix + threadNumber.getAndIncrement());
        thread.setDaemon(false);
        return thread;
    }
}
