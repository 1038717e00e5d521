// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.handler;

import com.vallator.smsbroker.manager.CampaignManager;
import com.vallator.smsbroker.model.AbstractSms;

import java.util.HashMap;

/** Called by a campaign's processor threads (which build the submit_sm PDUs); threadMap is one per thread. */
@SuppressWarnings("rawtypes")
public interface ProcessorEventsHandler<C, S extends AbstractSms> {

    default void postEnqueueToSendCall(CampaignManager<C, S> campaignManager, S sms) {
    }

    default void handleProcessingException(Exception ex, CampaignManager<C, S> campaignManager, S sms) {
    }

    /** ex is set when smsEnqueuedToSendingSuccessfully is false. */
    default void AfterEnqueueToSending(Exception ex, CampaignManager<C, S> campaignManager, S sms,
                                       boolean smsEnqueuedToSendingSuccessfully, HashMap threadMap) throws InterruptedException {
    }

    default void handleCampaignShuttingDown(CampaignManager<C, S> campaignManager, S sms,
                                            boolean smsEnqueuedToSendingSuccessfully, HashMap threadMap) {
    }
}
