/*
 * Batches pairs of SMS and business entity, each in a wrapper, in Eager mode on its own fixed-size
 * pool. Each batch goes to the quota update.
 */
package com.vallator.ndp.smppadapter.executor;

import com.vallator.ndp.smppadapter.db.model.BusinessEntity;
import com.vallator.smsbroker.model.Sms;
import com.vallator.smsbroker.model.SmsEntityWrapper;
import com.vallator.smsbroker.task.UpdateTask;
import com.vallator.smsbroker.utils.CustomThreadFactory;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class UpdateEntityQuota extends RollingBatchExecutor<SmsEntityWrapper<BusinessEntity, Sms>> {

    private final UpdateTask<BusinessEntity, Sms> updateTask;

    public UpdateEntityQuota(int maxBatchSize, int corePoolSize, int maxQueueSize, CustomThreadFactory customThreadFactory, UpdateTask<BusinessEntity, Sms> updateTask) {
        // Core and maximum pool sizes are both corePoolSize; the 1 for timedWaiting is ignored in
        // Eager mode.
        super(maxBatchSize, 1, Behaviour.Eager, corePoolSize, corePoolSize, 0L, TimeUnit.SECONDS, maxQueueSize, customThreadFactory);
        this.updateTask = updateTask;
    }

    @Override
    protected final void consumeBatchList(ArrayList<SmsEntityWrapper<BusinessEntity, Sms>> batchList) {
        // updateQuotaBatch belongs to the adapter's own raw UpdateTask type, so the stored task is
        // cast to it; a task of another type fails here with ClassCastException on the pool
        // thread, and that batch is not updated.
        com.vallator.ndp.smppadapter.task.UpdateTask updateEntityQuotaTask = (com.vallator.ndp.smppadapter.task.UpdateTask) (updateTask);
        updateEntityQuotaTask.updateQuotaBatch(batchList);
    }
}
