/*
 * Thread factory that numbers its threads from 1 with a per-instance atomic counter; unlike
 * CustomThreadFactory it leaves daemon status as inherited from the creating thread. Prototype
 * scope gives each injection its own counter.
 */
package com.vallator.ndp.filehandler.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * NDPThreadsFactory -
 * Names the threads of one pool: name-N.
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class NDPThreadsFactory implements ThreadFactory {

    private final String name;
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    public NDPThreadsFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // For example, name "loader" gives loader-1, then loader-2.
        return new Thread(runnable, name + "-" + threadNumber.getAndIncrement());
    }
}
