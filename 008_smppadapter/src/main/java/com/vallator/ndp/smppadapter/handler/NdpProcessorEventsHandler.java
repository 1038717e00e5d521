/*
 * Sends every processed SMS to the campaign's status update executor, wrapped with the campaign
 * entity, both after it is queued for sending and after processing fails. The routing key is the
 * last character of the receiver, so receiver 201234567 goes to key 7, and numbers ending in the
 * same digit share one batch queue.
 */
package com.vallator.ndp.smppadapter.handler;

import com.vallator.ndp.smppadapter.db.model.BusinessEntity;
import com.vallator.ndp.smppadapter.managers.NdpCampaignManager;
import com.vallator.smsbroker.handler.ProcessorEventsHandler;
import com.vallator.smsbroker.manager.CampaignManager;
import com.vallator.smsbroker.model.Sms;
import com.vallator.smsbroker.model.SmsEntityWrapper;

import org.springframework.stereotype.Component;

@Component
public class NdpProcessorEventsHandler implements ProcessorEventsHandler<BusinessEntity, Sms> {

    @Override
    public void postEnqueueToSendCall(CampaignManager<BusinessEntity, Sms> campaignManager, Sms sms) {
        NdpCampaignManager ndpCampaignManager = (NdpCampaignManager) campaignManager;
        // An empty receiver makes substring(-1) throw StringIndexOutOfBoundsException, and the
        // cast above throws ClassCastException unless the manager is an NdpCampaignManager.
        String receiverLastDigit = sms.getReceiver().substring(sms.getReceiver().length() - 1);
        ndpCampaignManager.getupdateSmsStatusExecutor().execute(receiverLastDigit,
                new SmsEntityWrapper(campaignManager.getCampaignEntity(), sms));

    }

    @Override
    public void handleProcessingException(Exception ex, CampaignManager<BusinessEntity, Sms> campaignManager, Sms sms) {
        NdpCampaignManager ndpCampaignManager = (NdpCampaignManager) campaignManager;
        String receiverLastDigit = sms.getReceiver().substring(sms.getReceiver().length() - 1);
        ndpCampaignManager.getupdateSmsStatusExecutor().execute(receiverLastDigit,
                new SmsEntityWrapper(campaignManager.getCampaignEntity(), sms));
    }

}
