/*
 * Dequeuer hooks that approve every stage without logging: each boolean hook returns true, and
 * each void hook, including both exception hooks, has an empty body. The raw CampaignManager
 * parameters accept a manager of any type arguments.
 */
package com.vallator.ndp.smppadapter.handler;

import com.vallator.ndp.smppadapter.db.model.BusinessEntity;
import com.vallator.smsbroker.handler.DequeuerEventsHandler;
import com.vallator.smsbroker.manager.CampaignManager;
import com.vallator.smsbroker.model.Sms;

import org.springframework.stereotype.Component;

@Component
public class NdpShutdownIfEmptyDequeuerEventsHandler implements DequeuerEventsHandler<BusinessEntity, Sms> {

    public boolean preDequeue(CampaignManager campaignManager) {
        return true;
    }

    public boolean postSuccessfulDequeue(CampaignManager campaignManager, int dequeuedBatchSize) {
        return true;
    }

    public boolean dequeuedNull(CampaignManager campaignManager) {
        return true;
    }

    @Override
    public boolean singleSmsPreEnqueueToProcessCall(CampaignManager campaignManager, Sms sms) {
        return true;
    }

    @Override
    public void singleSmsPostEnqueueToProcessCall(CampaignManager campaignManager, Sms sms) {
    }

    @Override
    public void handleSingleSmsException(Exception ex, CampaignManager campaignManager, Sms sms) {
    }

    /**
     * Batch exceptions are dropped silently, as are the single-SMS exceptions above.
     */
    public void handleException(Exception ex, CampaignManager campaignManager, int smsBatchSize) {
    }

}
