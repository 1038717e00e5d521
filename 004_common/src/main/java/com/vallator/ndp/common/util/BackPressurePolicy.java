/*
 * Handles a full queue by blocking the submitter through the queue's put, so submitters slow down
 * to the pool's pace. After shutdown, or if the wait is interrupted, the task is rejected with
 * RejectedExecutionException.
 */
package com.vallator.ndp.common.util;

import com.vallator.ndp.common.logger.NDPLogger;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * BackPressurePolicy -
 * When the executor's queue is full, the submitting thread waits until the queue has room.
 */
public class BackPressurePolicy implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        if (executor.isShutdown()) {
            throw new RejectedExecutionException("Executor is shut down");
        }
        try {
            executor.getQueue().put(runnable);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it after the exception
            // propagates.
            Thread.currentThread().interrupt();
            NDPLogger.error("Interrupted while waiting for room in the executor's queue", e);
            throw new RejectedExecutionException(e);
        }
    }
}
