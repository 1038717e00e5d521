/*
 * Batches delivered concatenated-SMS records in Eager mode on its own fixed-size pool and hands
 * each batch to the update task's updateDeliveredSms.
 */
package com.vallator.ndp.smppadapter.executor;

import com.vallator.smsbroker.model.AbstractSms;
import com.vallator.smsbroker.model.DeliveredConcatSms;
import com.vallator.smsbroker.task.UpdateTask;
import com.vallator.smsbroker.utils.CustomThreadFactory;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class UpdateDeliveredSms<C, S extends AbstractSms> extends RollingBatchExecutor<DeliveredConcatSms> {

    private final UpdateTask<C, S> updateTask;

    public UpdateDeliveredSms(int maxBatchSize, int corePoolSize, int maxQueueSize, CustomThreadFactory customThreadFactory, UpdateTask<C, S> updateTask) {
        // The 1 passed as timedWaiting is ignored in Eager mode; core and maximum pool sizes are
        // both corePoolSize.
        super(maxBatchSize, 1, Behaviour.Eager, corePoolSize, corePoolSize, 0L, TimeUnit.SECONDS, maxQueueSize, customThreadFactory);
        this.updateTask = updateTask;
    }

    @Override
    protected final void consumeBatchList(ArrayList<DeliveredConcatSms> batchList) {
        updateTask.updateDeliveredSms(batchList);
    }
}
