/*
 * Dequeuer event hooks that log the name of each dequeue stage and approve it: every boolean hook
 * returns true and both exception hooks do nothing, so this handler never halts or alters the
 * dequeue flow.
 */
package com.vallator.ndp.smppadapter.handler;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smppadapter.db.model.BusinessEntity;
import com.vallator.smsbroker.handler.DequeuerEventsHandler;
import com.vallator.smsbroker.manager.CampaignManager;
import com.vallator.smsbroker.model.Sms;

import org.springframework.stereotype.Component;

@Component
public class NdpAlwaysOnDequeuerEventsHandler implements DequeuerEventsHandler<BusinessEntity, Sms> {

    public boolean preDequeue(CampaignManager<BusinessEntity, Sms> campaignManager) {
        NDPLogger.info("preDequeue");
        return true;
    }

    /**
     * dequeuedBatchSize is ignored, and the result is true for any batch size, including zero.
     */
    public boolean postSuccessfulDequeue(CampaignManager<BusinessEntity, Sms> campaignManager, int dequeuedBatchSize) {
        NDPLogger.info("postSuccessfulDequeue");
        return true;
    }

    public boolean dequeuedNull(CampaignManager<BusinessEntity, Sms> campaignManager) {
        NDPLogger.info("dequeuedNull");
        return true;
    }

    @Override
    public boolean singleSmsPreEnqueueToProcessCall(CampaignManager<BusinessEntity, Sms> campaignManager, Sms sms) {
        NDPLogger.info("singleSmsPreEnqueueToProcessCall");
        return true;
    }

    @Override
    public void singleSmsPostEnqueueToProcessCall(CampaignManager<BusinessEntity, Sms> campaignManager, Sms sms) {
        NDPLogger.info("singleSmsPostEnqueueToProcessCall");
    }

    /**
     * Exceptions for a single SMS or for a whole batch are swallowed here without logging, unlike
     * the stage hooks above.
     */
    @Override
    public void handleSingleSmsException(Exception ex, CampaignManager<BusinessEntity, Sms> campaignManager, Sms sms) {
    }

    public void handleException(Exception ex, CampaignManager<BusinessEntity, Sms> campaignManager, int smsBatchSize) {
    }

}
