/*
 * Handles the broker's per-PDU sending callbacks; the hooks around the whole SMS and around
 * session lookup only log and return true where a value is needed. postSubmitPdu does the real
 * work: it judges a submission from the exception and SMSC response, sets response fields on the
 * SmsModel, wakes a thread waiting on that model, and records SEND or SENDING_FAILED through the
 * SmsLogExecutor. Its boolean result is true only while retries remain, bounded by
 * getSendSmsMaxNumberOfRetries from WsPropertiesCache.
 */
package com.vallator.ndp.smsSender.broker.handler;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smsSender.broker.model.DummyCampaign;
import com.vallator.ndp.smsSender.cache.WsPropertiesCache;
import com.vallator.ndp.smsSender.defines.SmsStatus;
import com.vallator.ndp.smsSender.executor.SmsLogExecutor;
import com.vallator.ndp.smsSender.logger.NDPWebServiceLogger;
import com.vallator.ndp.smsSender.models.SmsLogModel;
import com.vallator.ndp.smsSender.models.SmsModel;
import com.vallator.ndp.smsSender.util.SmsUtil;
import com.vallator.smsbroker.handler.SenderEventsHandler;
import com.vallator.smsbroker.manager.CampaignManager;
import com.vallator.smsbroker.model.Sms;
import com.vallator.smsbroker.model.SmsWrapper;
import com.cloudhopper.smpp.pdu.SubmitSm;
import com.cloudhopper.smpp.pdu.SubmitSmResp;

import java.util.HashMap;

public class SmsWsSenderEventsHandler implements SenderEventsHandler<DummyCampaign, Sms> {
    private final SmsLogExecutor smsExecutor;
    private final WsPropertiesCache wsPropertiesCache;

    public SmsWsSenderEventsHandler(SmsLogExecutor smsExecutor, WsPropertiesCache wsPropertiesCache) {
        this.smsExecutor = smsExecutor;
        this.wsPropertiesCache = wsPropertiesCache;
    }

    @Override
    public boolean preWholeSmsSend(CampaignManager<DummyCampaign, Sms> campaignManager, Sms sms,
                                   DummyCampaign throttleEntity, HashMap threadMap) throws InterruptedException {
        NDPLogger.debug("preWholeSmsSend");
        return true;
    }

    @Override
    public void postWholeSmsSend(CampaignManager<DummyCampaign, Sms> campaignManager, Sms sms,
                                 DummyCampaign throttleEntity, boolean allPdusSubmissionAttempted, HashMap threadMap) throws InterruptedException {
        NDPLogger.debug("postWholeSmsSend");
        NDPLogger.debug("AfterEnqueueToSending");

    }

    @Override
    public boolean preGetSessionForPdu(CampaignManager<DummyCampaign, Sms> campaignManager,
                                       Sms sms, int pduNumberInSms, DummyCampaign throttleEntity, HashMap threadMap) throws InterruptedException {
        NDPLogger.debug("preGetSessionForPdu");
        return true;
    }

    @Override
    public boolean postGetSessionForPdu(CampaignManager<DummyCampaign, Sms> campaignManager, Sms sms,
                                        int pduNumberInSms, String sessionName, DummyCampaign throttleEntity, HashMap threadMap)
            throws InterruptedException {
        NDPLogger.debug("postGetSessionForPdu");
        return true;
    }

    @Override
    public boolean postSubmitPdu(Exception ex, CampaignManager<DummyCampaign, Sms> campaignManager,
                                 SubmitSm submitPdu, SmsWrapper<Sms> smsWithPdus, int pduNumberInSms, String sessionName,
                                 SubmitSmResp response, DummyCampaign throttleEntity, Integer numberOfRetries, HashMap threadMap)
            throws InterruptedException {
        SmsModel smsModel = (SmsModel) smsWithPdus.getSms();
        // The session name is stored as the used SMSC account before the outcome is known, so it
        // is set on failed attempts too.
        smsModel.setUsedSmscAccountId(sessionName);
        boolean retry = true;
        // Success needs no exception, a non-null response and command status 0; a non-zero status
        // sends the call to the retry branch even when a response arrived.
        if (ex == null && response != null && response.getCommandStatus() == 0) {
            smsModel.setResponseCode(0);
            if (response != null) {
                NDPLogger.debug("Received SMSC command status:" + response.getCommandStatus());
                smsModel.setSMSCResponseCode(response.getCommandStatus());
            }
            // Notifying under the model's monitor wakes one thread waiting on this SmsModel after
            // its response codes are set.
            synchronized (smsModel) {
                smsModel.notify();
            }
            SmsLogModel smsLogModel = SmsUtil.setSmsDetails((SmsModel) smsWithPdus.getSms(),
                    SmsStatus.SEND.getValue(), null, sessionName,
                    response.getMessageId());
            smsExecutor.execute(smsLogModel);

            NDPLogger.debug("The sms is sent sucessfully");
            retry = false;
        } else {
            // The increment changes only this method's copy of the Integer, so the check compares
            // numberOfRetries + 1 with the maximum. With a maximum of 3, a call with 2 returns
            // true without notifying. A call with 3 gives up, notifies the waiter and logs the
            // failure.
            if (++numberOfRetries > wsPropertiesCache.getSendSmsMaxNumberOfRetries()) {
                if (response != null) {
                    NDPLogger.debug("Received SMSC command status:" + response.getCommandStatus());
                    smsModel.setSMSCResponseCode(response.getCommandStatus());
                }
                // When both the exception and the response are null, the response code and error
                // message are left unchanged before the waiter is notified.
                if (ex != null || response != null) {
                    smsModel.setResponseCode(-8);
                    smsModel.setErrorMessage("failed to send");
                }

                synchronized (smsModel) {
                    smsModel.notify();
                }
                // The failure log carries the exception message and the SMSC message id only when
                // each is present.
                SmsLogModel smsLogModel = SmsUtil.setSmsDetails((SmsModel) smsWithPdus.getSms(),
                        SmsStatus.SENDING_FAILED.getValue(),
                        ex != null ? ex.getMessage() : null, sessionName,
                        response != null ? response.getMessageId() : null);
                smsExecutor.execute(smsLogModel);
                NDPLogger.debugError("The sms failed to be sent");
                retry = false;
                NDPWebServiceLogger.failedLogger.
                        error("The SMS failed to be send and exceeded the max number of retries", ex);
            }
        }
        // False after a success or once retries run out; true otherwise.
        return retry;
    }

    @Override
    public void handleCampaignShuttingDown(CampaignManager<DummyCampaign, Sms> campaignManager, Sms sms,
                                           DummyCampaign throttleEntity, boolean allPdusSubmissionAttempted, HashMap threadMap) {
        NDPLogger.debug("handleCampaignShuttingDown");
    }
}
