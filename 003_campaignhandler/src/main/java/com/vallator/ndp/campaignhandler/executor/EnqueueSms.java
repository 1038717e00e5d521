/*
 * Groups outgoing Sms objects into batches and writes each batch to the H_SMS history through
 * HSmsFacade, tagged with the queue name. The RollingBatchExecutor base collects the items passed
 * to execute into lists of up to maxBatchSize and hands each list to consumeBatchList on one of
 * its worker threads. Any failure in a batch is logged with its queue name and batch size and is
 * not rethrown, so that batch is not retried here. CampaignHandler builds one instance per start
 * and sends every Sms through enqueueSms.
 */
package com.vallator.ndp.campaignhandler.executor;

import com.vallator.ndp.campaignhandler.db.facade.CampaignFacade;
import com.vallator.ndp.campaignhandler.db.facade.HSmsFacade;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.util.CustomThreadFactory;
import com.vallator.smsbroker.db.facade.EnqueueFacade;
import com.vallator.smsbroker.model.Sms;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class EnqueueSms extends RollingBatchExecutor<Sms> {

    private final CampaignFacade campaignQueueFacade;
    private final String queueName;
    private final EnqueueFacade<Sms> enqueueFacade;
    private final HSmsFacade hSmsFacade;

    public EnqueueSms(int maxBatchSize,
                      int corePoolSize,
                      int blockingQueueCapacity,
                      CustomThreadFactory customThreadFactory,
                      CampaignFacade campaignQueueFacade,
                      String queueName,
                      EnqueueFacade<Sms> enqueueFacade,
                      HSmsFacade hSmsFacade) {

        // corePoolSize is passed as both the core and the maximum pool size, so the worker count
        // stays fixed. A keep-alive of zero seconds therefore has no effect.
        super(maxBatchSize,
				Behaviour.Eager,
                corePoolSize,
                corePoolSize,
				0, TimeUnit.SECONDS,
                blockingQueueCapacity,
                customThreadFactory);
        this.campaignQueueFacade = campaignQueueFacade;
        this.queueName = queueName;
        this.enqueueFacade = enqueueFacade;
        this.hSmsFacade = hSmsFacade;
    }

    @Override
    final protected void consumeBatchList(ArrayList<Sms> batchList){
        // SQLException is caught first so database errors get their own message. Any other
        // exception falls to the general catch, so one bad batch does not kill the worker thread.
        try{
            this.hSmsFacade.insertSmsBatch(batchList, this.queueName);
        }catch (SQLException ex) {
            NDPLogger.debug("SQLEXCEPTION WHILE INSERTING INTO H_SMS AND ENQUEUING INTO " + this.queueName+
                    " and BATCH_SIZE ="+batchList.size());
            NDPLogger.error("SQLEXCEPTION WHILE INSERTING INTO H_SMS AND ENQUEUING INTO " +
                    this.queueName, ex);
        }catch (Exception ex) {
            NDPLogger.debug("EXCEPTION WHILE INSERTING INTO H_SMS AND ENQUEUING INTO " + this.queueName
                    +" and BATCH_SIZE ="+batchList.size());
            NDPLogger.error("EXCEPTION WHILE INSERTING INTO H_SMS AND ENQUEUING INTO " +
                    this.queueName, ex);
        }
    }
}
