/*
 * Hooks into SMS sending to charge and refund an entity's quota through an HTTP quota service and
 * to pass send results on to update queues. Before a whole SMS is sent, preWholeSmsSend deducts
 * one unit per concatenated part. It retries while the service is unreachable and pauses the
 * campaign when quota is refused or the retry window runs out. After each PDU, a rejected submit
 * refunds one unit and an accepted one is queued as a SentConcatSms. After the whole SMS, the SMS
 * itself goes to the status executor, and both queue paths are keyed by the receiver's last
 * character.
 */
package com.vallator.ndp.smppadapter.handler;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.WsResponse;
import com.vallator.ndp.common.services.AdmCampaignsService;
import com.vallator.ndp.smppadapter.configuration.NdpPropertiesCache;
import com.vallator.ndp.smppadapter.db.model.BusinessEntity;
import com.vallator.ndp.smppadapter.managers.NdpCampaignManager;
import com.vallator.ndp.smppadapter.managers.SpringEventManager;
import com.vallator.smsbroker.db.facade.EnqueueFacade;
import com.vallator.smsbroker.defines.Defines;
import com.vallator.smsbroker.handler.SenderEventsHandler;
import com.vallator.smsbroker.manager.CampaignManager;
import com.vallator.smsbroker.model.SentConcatSms;
import com.vallator.smsbroker.model.Sms;
import com.vallator.smsbroker.model.SmsEntityWrapper;
import com.vallator.smsbroker.model.SmsWrapper;
import com.cloudhopper.smpp.pdu.SubmitSm;
import com.cloudhopper.smpp.pdu.SubmitSmResp;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Component
public class NdpSenderEventsHandler implements SenderEventsHandler<BusinessEntity, Sms> {

    private final EnqueueFacade<Sms> campaignReEnqueueFacade;
    private final NdpPropertiesCache ndpPropertiesCache;
    private final AdmCampaignsService admCampaignsService;
    /**
     * One client is reused for both the deduct and the refund calls of this handler.
     */
    private RestTemplate restTemplate;

    @Autowired
    public NdpSenderEventsHandler(
            EnqueueFacade<Sms> campaignReEnqueueFacade,
            NdpPropertiesCache ndpPropertiesCache,
            AdmCampaignsService admCampaignsService
    ) {
        this.campaignReEnqueueFacade = campaignReEnqueueFacade;
        this.ndpPropertiesCache = ndpPropertiesCache;
        this.admCampaignsService = admCampaignsService;
        this.restTemplate = new RestTemplate();
    }

    @Override
    public boolean preWholeSmsSend(CampaignManager<BusinessEntity, Sms> campaignManager, Sms sms, BusinessEntity throttleEntity) throws InterruptedException {
        NDPLogger.info("preWholeSmsSend");
        boolean canSend = false;
        boolean retry = true;
        // A non-numeric campaign identifier throws NumberFormatException here, before any quota
        // call is made.
        Integer campaignId = Integer.parseInt(campaignManager.getIdentifier());
        ResponseEntity<WsResponse> response = null;

        long startTime = System.currentTimeMillis();
        // A setting of 5 gives 300000 ms measured from startTime, so the limit bounds the whole
        // retry window, not each single call.
        long timeout = ndpPropertiesCache.getQuotaWebserviceTimeout() * 60L * 1000L; // minutes to milli
        boolean clearStatusMessage = false;

        // retry if allowed to try again until the timeout is over.
        while (System.currentTimeMillis() < startTime + timeout && retry) {
            timeout = ndpPropertiesCache.getQuotaWebserviceTimeout() * 60L * 1000L; // minutes to milli in case the value changed;
            try {
                String entityQuotaUrl = ndpPropertiesCache.getEntityQuotaUrl();
                long sendingStartTime = System.currentTimeMillis();
                // value is the number of concatenated parts, so a 3-part SMS deducts 3 units in
                // one call.
                response = restTemplate.postForEntity(entityQuotaUrl + "/subtractRemainingDailyQuotaAndBalance"
                        + "?entityId=" + throttleEntity.getEntityId()
                        + "&value=" + sms.getConcatenationsCount(), null,
                        WsResponse.class);
                NDPLogger.debug("Got response from Quota webservice in [" + (System.currentTimeMillis() - sendingStartTime) + "]ms");
                // Only response code 0 allows sending; any other code counts as refused quota and
                // pauses the campaign at once.
                if (response != null && response.getBody().getResponseCode() == 0) {
                    canSend = true;
                } else {
                    canSend = false;
                    NDPLogger.info("QuotaWebservice response:"
                            + ((response == null) ? " No response recieved." : response.getBody().getResponseMessage()));
                    NDPLogger.info("Entity can't send.");
                    pauseCampaign(campaignManager, "Entity doesn't have enough quota", sms);
                }
                //Refresh the application here!
                SpringEventManager.doRefresh.compareAndSet(false, true);
                // Any answer, approving or refusing, ends the loop; only a RestClientException
                // keeps it going.
                retry = false;
            } catch (RestClientException ex) {
                NDPLogger.error("Exception while sending request to Quota webservice", ex);
                canSend = false;
                retry = true;
                //Stop refresh the application here!
                SpringEventManager.doRefresh.compareAndSet(true, false);
                // The unreachable message is written once per call, and the flag later tells the
                // code after the loop to clear it if a retry succeeds.
                if (!clearStatusMessage) {
                    admCampaignsService.updateCampaignStatusMessage(campaignId, "Quota Webservice is unreachable");
                    clearStatusMessage = true;
                }
                // With the interrupt flag set, the sleep below throws InterruptedException at
                // once, which leaves the method through its throws clause and skips both the pause
                // and the message cleanup after the loop.
                if (campaignManager.isCampaignShuttingdown()) {
                    Thread.currentThread().interrupt();
                }
                // The sleep time is in seconds, and the loop condition is checked only after it,
                // so the method can return up to one sleep period after the window ends.
                Thread.sleep(ndpPropertiesCache.getQuotaWebserviceTimeoutSleepTime() * 1000l);
            }
        }
        if (clearStatusMessage && canSend) {
            admCampaignsService.updateCampaignStatusMessage(campaignId, null);
        }
        // Reached only when the window closed while the service stayed unreachable, because a
        // refused quota already cleared retry; with a timeout setting of 0 the loop never runs and
        // the campaign is paused without any call.
        if (!canSend && retry) {
            //Refresh the application again: this campaign stops waiting for the Quota webservice
            SpringEventManager.doRefresh.compareAndSet(false, true);
            pauseCampaign(campaignManager, "Quota Webservice is unreachable", sms);
        }
        return canSend;
    }

    @Override
    public boolean postWholeSmsSend(CampaignManager<BusinessEntity, Sms> campaignManager, Sms sms, BusinessEntity throttleEntity) {
        NdpCampaignManager ndpCampaignManager = (NdpCampaignManager) campaignManager;
        // Keyed the same way as in the processor handler, so all status updates for one final
        // digit share one queue.
        String receiverLastDigit = sms.getReceiver().substring(sms.getReceiver().length() - 1);
        ndpCampaignManager.getupdateSmsStatusExecutor().execute(receiverLastDigit,
                new SmsEntityWrapper(campaignManager.getCampaignEntity(), sms));
        return true;
    }

    @Override
    public boolean preGetSessionForPdu(CampaignManager<BusinessEntity, Sms> campaignManager, Sms sms, int pduNumberInSms, BusinessEntity throttleEntity) {
        return true;
    }

    @Override
    public boolean postGetSessionForPdu(CampaignManager<BusinessEntity, Sms> campaignManager, Sms sms, int pduNumberInSms, String sessionName, BusinessEntity throttleEntity) {
        NDPLogger.info("postGetSessionForPdu");
        return true;
    }

    @Override
    public void postSubmitPdu(CampaignManager<BusinessEntity, Sms> campaignManager, SubmitSm submitPdu, SmsWrapper<Sms> smsWithPdus, int pduNumberInSms, String sessionName,
            SubmitSmResp response, BusinessEntity throttleEntity) {
        NDPLogger.info("postSubmitPdu");
        // A non-zero SMPP command status means this PDU was not accepted, so one unit is given
        // back, matching the one unit per part deducted before sending; a 3-part SMS with one
        // rejected part ends up charged 2.
        if (response.getCommandStatus() != 0) {
            ResponseEntity<WsResponse> wsResponse = null;
            try {
                String entityQuotaUrl = ndpPropertiesCache.getEntityQuotaUrl();
                wsResponse = restTemplate.postForEntity(entityQuotaUrl + "/addRemainingDailyQuotaAndBalance"
                        + "?entityId=" + throttleEntity.getEntityId()
                        + "&value=" + 1, null,
                        WsResponse.class);
                WsResponse wsResponsebody = wsResponse.getBody();
                // A refused refund is only logged and not retried, and a RestClientException is
                // likewise only logged.
                if (wsResponsebody.getResponseCode() != 0) {
                    NDPLogger.info("QuotaWebservice response:" + wsResponsebody.getResponseMessage());
                }
            } catch (RestClientException ex) {
                NDPLogger.error("Exception while sending request to Quota webservice", ex);
            }
        } else {
            NdpCampaignManager ndpCampaignManager = (NdpCampaignManager) campaignManager;
            String receiverLastDigit = smsWithPdus.getSms().getReceiver().substring(
                    smsWithPdus.getSms().getReceiver().length() - 1);
            // Each accepted part goes to the concat queue, not the status executor, with its index
            // and the total part count taken from the wrapper's PDU array.
            ndpCampaignManager.getUpdateConcatSmsQueue().execute(receiverLastDigit,
                    new SentConcatSms(submitPdu, response, sessionName, campaignManager.getIdentifier(),
                            pduNumberInSms, smsWithPdus.getSms().getMsgId(), smsWithPdus.getSubmitSmPdus().length));
        }
    }

    @Override
    public void handleSinglePduException(Exception ex, CampaignManager<BusinessEntity, Sms> campaignManager, SubmitSm submitPdu, int pduNumberInSms, String sessionName, BusinessEntity throttleEntity) {
        // Exceptions for a single PDU or a whole SMS are logged by name only; neither refunds
        // quota nor touches the update queues.
        NDPLogger.info("handleSinglePduException");
    }

    @Override
    public void handleException(Exception ex, CampaignManager<BusinessEntity, Sms> campaignManager, SmsWrapper<Sms> smsWithPdus
            , BusinessEntity throttleEntity) {
        NDPLogger.info("handleException");
    }

    /**
     * Sets the campaign to the paused status with the given message, stops it immediately, and
     * puts the SMS that caused the pause back into the campaign's queue so it is not dropped.
     */
    private void pauseCampaign(CampaignManager<BusinessEntity, Sms> campaignManager, String statusMessage, Sms sms) {
        Integer campaignId = Integer.parseInt(campaignManager.getIdentifier());
        // 12: paused campaign status
        admCampaignsService.updateCampaignWithStatusAndStatusMessage(campaignId, 12, statusMessage);
        campaignManager.shutdownImmediately();
        //re enqueue small message.
        NDPLogger.info("ReEnqueuing Sms.");
        // The status is reset before re-enqueueing, so the record goes back in marked as enqueued
        // in the database.
        sms.setStatus(Defines.SmsStatus.EnqueuedInDatabase.id);
        campaignReEnqueueFacade.reEnqueueSingleSms(sms, campaignManager.getCampaignQueueName());
    }
}
