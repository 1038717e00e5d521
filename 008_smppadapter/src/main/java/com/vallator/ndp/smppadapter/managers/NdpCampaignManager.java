/*
 * Campaign manager for BusinessEntity and Sms that extends the broker's CampaignManager and adds
 * two batching executors: one for status updates of wrapped SMS entities and one for sent
 * concatenated SMS parts, both built around the same UpdateTask. The executors are created in the
 * beforeStart hook from NdpPropertiesCache settings and shut down in both after-shutdown hooks, so
 * they exist only between start and shutdown. The two getters expose them to callers that queue
 * work. Being a prototype bean with a prototype UpdateTask, each instance gets its own executors
 * and its own UpdateTask.
 */
package com.vallator.ndp.smppadapter.managers;

import com.vallator.ndp.smppadapter.configuration.NdpPropertiesCache;
import com.vallator.ndp.smppadapter.db.model.BusinessEntity;
import com.vallator.ndp.smppadapter.executor.InsertConcatenationsExecutor;
import com.vallator.ndp.smppadapter.executor.UpdateStatusExecutor;
import com.vallator.ndp.smppadapter.task.UpdateTask;
import com.vallator.smsbroker.cache.PropertiesCache;
import com.vallator.smsbroker.db.facade.DequeueFacade;
import com.vallator.smsbroker.db.facade.EnqueueFacade;
import com.vallator.smsbroker.manager.CampaignManager;
import com.vallator.smsbroker.manager.SendingManager;
import com.vallator.smsbroker.model.SentConcatSms;
import com.vallator.smsbroker.model.Sms;
import com.vallator.smsbroker.model.SmsEntityWrapper;
import com.vallator.smsbroker.utils.CustomThreadFactory;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class NdpCampaignManager extends CampaignManager<BusinessEntity, Sms> {

    /**
     * Null until beforeStart runs, and returned as is by getupdateSmsStatusExecutor.
     */
    private UpdateStatusExecutor<SmsEntityWrapper<BusinessEntity, Sms>> updateSmsStatusExecutor;
    /**
     * Also null until beforeStart, and returned by getUpdateConcatSmsQueue.
     */
    private InsertConcatenationsExecutor<SentConcatSms> insertConcatenationExecutor;
    /**
     * Passed to both executors; because UpdateTask is prototype-scoped, each manager receives a
     * fresh instance.
     */
    private UpdateTask updateTask;
    private NdpPropertiesCache ndpPropertiesCache;

    // ----------------------------------------------------------------------------
    // CONSTRUCTOR(S)
    // ----------------------------------------------------------------------------
    @Autowired
    public NdpCampaignManager(DequeueFacade campaignQueueFacade,
                              EnqueueFacade<Sms> campaignReEnqueueFacade,
                              SendingManager<BusinessEntity, Sms> sendingManager,
                              PropertiesCache propertiesCache,
                              NdpPropertiesCache ndpPropertiesCache,
                              Class<Sms> smsTypeParameterClass,
                              UpdateTask updateTask) {
        // Only the base-class collaborators and the two extra references are set here; the
        // executors are not built until beforeStart.
        super(campaignQueueFacade, campaignReEnqueueFacade, sendingManager,
                propertiesCache, smsTypeParameterClass);

        this.updateTask = updateTask;
        this.ndpPropertiesCache = ndpPropertiesCache;
    }

    // ----------------------------------------------------------------------------
    // SHUTDOWN HOOKS
    // ----------------------------------------------------------------------------
    @Override
    protected void beforeShutdown() {
    }

    @Override
    protected void afterShutdown(int shutdownCampaignsManagerInterval) {
        // Both executors must already exist from beforeStart, or these calls throw
        // NullPointerException. The same interval, read as milliseconds, goes to each executor,
        // the status executor first.
        updateSmsStatusExecutor.shutdown(shutdownCampaignsManagerInterval, TimeUnit.MILLISECONDS);
        insertConcatenationExecutor.shutdown(shutdownCampaignsManagerInterval, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void beforeShutdownAndDrain() {
    }

    @Override
    protected void afterShutdownAndDrain(int shutdownCampaignsManagerInterval) {
        // Same teardown as afterShutdown, so both stop paths release the two executors the same
        // way.
        updateSmsStatusExecutor.shutdown(shutdownCampaignsManagerInterval, TimeUnit.MILLISECONDS);
        insertConcatenationExecutor.shutdown(shutdownCampaignsManagerInterval, TimeUnit.MILLISECONDS);
    }

    // ----------------------------------------------------------------------------
    // GETTERS
    // ----------------------------------------------------------------------------
    public UpdateStatusExecutor<SmsEntityWrapper<BusinessEntity, Sms>> getupdateSmsStatusExecutor() {
        // Returns null if called before beforeStart.
        return updateSmsStatusExecutor;
    }

    /**
     * Returns the concatenation executor itself, or null before beforeStart.
     */
    public InsertConcatenationsExecutor<SentConcatSms> getUpdateConcatSmsQueue() {
        return insertConcatenationExecutor;
    }

    @Override
    protected void beforeStart() {
        // The core pool size getter fills both the first and second arguments, 60000 is a fixed
        // third argument, then the queue size and max batch size follow. The thread factory is
        // built from the configuration identifier plus the UpdateSmsStatus label.
        updateSmsStatusExecutor = new UpdateStatusExecutor<>(ndpPropertiesCache.getUpdateSmsStatusCorePoolSize(),
                ndpPropertiesCache.getUpdateSmsStatusCorePoolSize(), 60000,
                ndpPropertiesCache.getUpdateSmsStatusQueueSize(), ndpPropertiesCache.getUpdateSmsStatusMaxBatchSize(),
                updateTask, new CustomThreadFactory(configuration.getIdentifier(), "UpdateSmsStatus"));

        // Same argument layout with the UpdateConcatSms settings and the InsertSmsConcatenation
        // label, sharing the same updateTask as the status executor.
        insertConcatenationExecutor = new InsertConcatenationsExecutor<>(ndpPropertiesCache.getUpdateConcatSmsCorePoolSize(),
                ndpPropertiesCache.getUpdateConcatSmsCorePoolSize(), 60000,
                ndpPropertiesCache.getUpdateConcatSmsQueueSize(), ndpPropertiesCache.getUpdateConcatSmsMaxBatchSize(),
                updateTask, new CustomThreadFactory(configuration.getIdentifier(), "InsertSmsConcatenation"));
    }

    /**
     * No work after start, because everything this class adds is already built in beforeStart.
     */
    @Override
    protected void afterStart() {

    }
}
