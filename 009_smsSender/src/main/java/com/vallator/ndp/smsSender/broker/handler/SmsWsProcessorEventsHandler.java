/*
 * Handles the broker's result of handing an SMS from processing to sending. On success it records
 * a PROCESSED log entry. On failure it marks the SmsModel with an error, wakes a thread waiting on
 * that model and then records PROCESS_FAILED. Log entries go through the injected SmsLogExecutor,
 * and the shutdown hook only logs.
 */
package com.vallator.ndp.smsSender.broker.handler;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smsSender.broker.model.DummyCampaign;
import com.vallator.ndp.smsSender.defines.SmsStatus;
import com.vallator.ndp.smsSender.executor.SmsLogExecutor;
import com.vallator.ndp.smsSender.models.SmsLogModel;
import com.vallator.ndp.smsSender.models.SmsModel;
import com.vallator.ndp.smsSender.util.SmsUtil;
import com.vallator.smsbroker.handler.ProcessorEventsHandler;
import com.vallator.smsbroker.manager.CampaignManager;
import com.vallator.smsbroker.model.Sms;

import java.util.HashMap;

public class SmsWsProcessorEventsHandler implements ProcessorEventsHandler<DummyCampaign, Sms> {
    private final SmsLogExecutor smsExecutor;

    public SmsWsProcessorEventsHandler(SmsLogExecutor smsExecutor) {
        this.smsExecutor = smsExecutor;
    }

    @Override
    public void AfterEnqueueToSending(Exception ex, CampaignManager<DummyCampaign, Sms> campaignManager, Sms sms,
                                      boolean smsEnqueuedToSendingSuccessfully, HashMap threadMap) throws InterruptedException {

        if (smsEnqueuedToSendingSuccessfully) {
            SmsLogModel smsLogModel = SmsUtil.setSmsDetails((SmsModel) sms, SmsStatus.PROCESSED.getValue(), null, null, null);
            smsExecutor.execute(smsLogModel);

            NDPLogger.debug("The sms is Processed Successfully");
        } else {
            SmsModel smsModel = (SmsModel) sms;
            // The response code and error message are written while holding the model's monitor,
            // so a thread waiting on the same SmsModel sees them once notify wakes it.
            synchronized (smsModel) {
                smsModel.setResponseCode(-8);
                smsModel.setErrorMessage("failed to send");
                smsModel.notify();
            }
            // The failure text is built from ex.toString(), so this branch expects a non-null
            // exception whenever the hand-off to sending failed.
            SmsLogModel smsLogModel = SmsUtil.setSmsDetails(
                    (SmsModel) sms,
                    SmsStatus.PROCESS_FAILED.getValue(),
                    "Failed in Processing as, " + ex.toString(),
                    null, null);
            smsExecutor.execute(smsLogModel);

            NDPLogger.debugError("The sms failed in Processing");
        }
        NDPLogger.debug("AfterEnqueueToSending");
    }

    @Override
    public void handleCampaignShuttingDown(CampaignManager<DummyCampaign, Sms> campaignManager,
                                           Sms sms, boolean smsEnqueuedToSendingSuccessfully, HashMap threadMap) {
        NDPLogger.debug("handleCampaignShuttingDown");
    }

}
