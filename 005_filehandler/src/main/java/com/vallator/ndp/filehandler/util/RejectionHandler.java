package com.vallator.ndp.filehandler.util;

import com.vallator.ndp.common.logger.NDPLogger;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.stereotype.Component;

/**
 * RejectionHandler -
 * When a pool's queue is full, the submitting thread waits until the queue has room.
 */
@Component
public class RejectionHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        if (executor.isShutdown()) {
            throw new RejectedExecutionException("Executor is shut down");
        }
        try {
            executor.getQueue().put(r);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            NDPLogger.error(ex.getMessage(), ex);
            throw new RejectedExecutionException(ex);
        }
    }
}
