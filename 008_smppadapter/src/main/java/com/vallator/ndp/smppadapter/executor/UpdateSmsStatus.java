/*
 * Batches SMS status updates, each wrapped with its related item, and passes each batch to the
 * update task's updateBatch. It runs in Eager mode, either on a pool passed in that may be shared
 * or on its own fixed-size pool.
 */
package com.vallator.ndp.smppadapter.executor;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.smsbroker.model.AbstractSms;
import com.vallator.smsbroker.model.SmsEntityWrapper;
import com.vallator.smsbroker.task.UpdateTask;
import com.vallator.smsbroker.utils.CustomThreadFactory;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UpdateSmsStatus<C, S extends AbstractSms> extends RollingBatchExecutor<SmsEntityWrapper<C, S>> {

    private final UpdateTask<C, S> updateTask;

    public UpdateSmsStatus(int maxBatchSize, ThreadPoolExecutor threadPool, UpdateTask<C, S> updateTask) {
        super(maxBatchSize, 1, Behaviour.Eager, threadPool);
        this.updateTask = updateTask;
    }

    /**
     * Core and maximum pool sizes are both corePoolSize; the 1 for timedWaiting has no effect in
     * Eager mode.
     */
    public UpdateSmsStatus(int maxBatchSize, int corePoolSize, int maxQueueSize, CustomThreadFactory customThreadFactory, UpdateTask<C, S> updateTask) {
        super(maxBatchSize, 1, Behaviour.Eager, corePoolSize, corePoolSize, 0L, TimeUnit.SECONDS, maxQueueSize, customThreadFactory);
        this.updateTask = updateTask;
    }

    @Override
    protected final void consumeBatchList(ArrayList<SmsEntityWrapper<C, S>> batchList) {
        // A rolled batch holds from 1 up to maxBatchSize items, but it can be empty when flush is
        // called on an empty list.
        NDPLogger.debug("UpdateSmsStatus batch size:" + batchList.size());
        updateTask.updateBatch(batchList);
    }
}
