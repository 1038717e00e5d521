/*
 * Feeds the SMS broker from the shared in-memory queue held by SmsQueue. dequeue pulls a bounded
 * batch of SmsModel objects, getMessageFromList prepares each one for sending, and
 * beforeEnqueueToProcessingForSingleSms records a DEQUEUED log entry through the SmsLogExecutor.
 * The batch limit comes from WsPropertiesCache, and every item in a batch must be an SmsModel for
 * the later casts to succeed. The remaining hooks either return true or only log.
 */
package com.vallator.ndp.smsSender.broker.handler;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smsSender.broker.model.DummyCampaign;
import com.vallator.ndp.smsSender.cache.WsPropertiesCache;
import com.vallator.ndp.smsSender.defines.SmsStatus;
import com.vallator.ndp.smsSender.executor.SmsLogExecutor;
import com.vallator.ndp.smsSender.models.SmsLogModel;
import com.vallator.ndp.smsSender.models.SmsModel;
import com.vallator.ndp.smsSender.service.SmsQueue;
import com.vallator.ndp.smsSender.util.SmsUtil;
import com.vallator.smsbroker.handler.DequeuerEventsHandler;
import com.vallator.smsbroker.manager.CampaignManager;
import com.vallator.smsbroker.model.Sms;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class SmsWsDequeuerEventsHandler implements DequeuerEventsHandler<DummyCampaign, Sms> {
    private final WsPropertiesCache propertiesCache;
    private final SmsQueue smsQueue;
    private final SmsLogExecutor smsExecutor;

    public SmsWsDequeuerEventsHandler(WsPropertiesCache propertiesCahe,
                                      SmsQueue smsQueue, SmsLogExecutor smsLogExectutor) {
        this.propertiesCache = propertiesCahe;
        this.smsQueue = smsQueue;
        this.smsExecutor = smsLogExectutor;
    }

    @Override
    public boolean beforeDequeue(CampaignManager<DummyCampaign, Sms> campaignManager) throws InterruptedException {
        return true;
    }

    @Override
    public List<?> dequeue(CampaignManager<DummyCampaign, Sms> campaignManager) throws InterruptedException {

        List<SmsModel> SMSs = new ArrayList<>();
        SmsModel sms = null;
        int i = 0;
        // Takes at most getSmsDequeuingMaxBatchSize items and stops early once the queue is empty.
        // A null from poll is skipped but still counts toward the limit. With a limit of 50 and
        // 120 queued items, 50 are returned and 70 stay queued; a limit of zero or less returns an
        // empty list.
        while (!smsQueue.SMSs.isEmpty() && i < propertiesCache.getSmsDequeuingMaxBatchSize()) {
            sms = smsQueue.SMSs.poll();
            if (sms != null) {
                SMSs.add(sms);
                NDPLogger.debug("Dequeued");
            }
            i++;
        }
        return SMSs;
    }

    @Override
    public boolean afterSuccessfulDequeue(CampaignManager<DummyCampaign, Sms> campaignManager,
                                          int dequeuedBatchSize) throws InterruptedException {
        return true;
    }

    @Override
    public boolean dequeuedNull(CampaignManager<DummyCampaign, Sms> campaignManager) throws InterruptedException {
        return true;
    }

    @Override
    public Sms getMessageFromList(List<?> smsBatch, int index) throws InterruptedException {
        // Casts the entry at index to SmsModel and tags its language as arabic or english using
        // isArabic. It then sets fixed originator type, replace-if-present and delivery-receipt
        // values before returning the model. A null SMS text would fail inside isArabic.
        SmsModel smsModel = (SmsModel) smsBatch.get(index);
        if (isArabic(smsModel.getSmsText())) {
            smsModel.setSmsLanguage("arabic");
        } else {
            smsModel.setSmsLanguage("english");
        }
        smsModel.setOriginatorType(2);
        smsModel.setReplaceIfPresent(false);
        smsModel.setRequiresDeliveryReceipt(false);
        return smsModel;
    }

    @Override
    public boolean beforeEnqueueToProcessingForSingleSms(CampaignManager<DummyCampaign, Sms> campaignManager,
                                                         Sms sms) throws InterruptedException {
        NDPLogger.debug("beforeEnqueueToProcessingForSingleSms");
        // Passes a log model with DEQUEUED status to smsExecutor, and the method returns true
        // regardless of the outcome.
        SmsLogModel smsLogModel = SmsUtil.setSmsDetails((SmsModel) sms, SmsStatus.DEQUEUED.getValue(), null, null, null);
        smsExecutor.execute(smsLogModel);
        NDPLogger.debug("The sms Dequeued Successfully");
        return true;
    }

    @Override
    public void AfterEnqueueToProcessingForSingleSms(Exception ex,
                                                     CampaignManager<DummyCampaign, Sms> campaignManager, Sms sms, List<?> smsBatch, int smsIndex,
                                                     boolean smsEnqueuedToProcessingSuccessfully) throws InterruptedException {
    }

    @Override
    public void handleCampaignShuttingDown(CampaignManager<DummyCampaign, Sms> campaignManager,
                                           List<?> smsBatch, int currentSmsIndex) {
        NDPLogger.debug("handleCampaignShuttingDown");
    }

    /**
     * Walks the text by code point, so a surrogate pair advances two chars. It returns true on the
     * first code point between U+0600 and U+06E0, so "Hi مرحبا" is true, while "Hello" and the
     * empty string are false.
     */
    public static boolean isArabic(String text) {
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            if (c >= 0x0600 && c <= 0x06E0) {
                return true;
            }
            i += Character.charCount(c);
        }
        return false;
    }
}
