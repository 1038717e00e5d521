/*
 * Batches sent concatenated-SMS records and passes each batch to the update task's
 * updateConcatBatch. It runs in Eager mode, so a batch is handed off when it is full or when no
 * more records are pending.
 */
package com.vallator.ndp.smppadapter.executor;

import com.vallator.smsbroker.model.AbstractSms;
import com.vallator.smsbroker.model.SentConcatSms;
import com.vallator.smsbroker.task.UpdateTask;
import com.vallator.smsbroker.utils.CustomThreadFactory;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UpdateConcatSms<C, S extends AbstractSms> extends RollingBatchExecutor<SentConcatSms> {

    private final UpdateTask<C, S> updateTask;

    public UpdateConcatSms(int maxBatchSize, ThreadPoolExecutor threadPool, UpdateTask<C, S> updateTask) {
        // The timedWaiting value of 1 has no effect because Eager mode sets it to 0; this form
        // runs on a pool passed in, which may be shared with other queues.
        super(maxBatchSize, 1, Behaviour.Eager, threadPool);
        this.updateTask = updateTask;

    }

    public UpdateConcatSms(int maxBatchSize, int corePoolSize, int maxQueueSize, CustomThreadFactory customThreadFactory, UpdateTask<C,S> updateTask) {
        // Builds its own fixed-size pool, with core and maximum both set to corePoolSize, so the
        // keep-alive of 0 trims no threads.
        super(maxBatchSize, 1, Behaviour.Eager, corePoolSize, corePoolSize, 0L, TimeUnit.SECONDS, maxQueueSize, customThreadFactory);
        this.updateTask = updateTask;
    }

    @Override
    protected final void consumeBatchList(ArrayList<SentConcatSms> batchList) {
        updateTask.updateConcatBatch(batchList);
    }
}
