/*
 * Turns one dequeued dial into an HSmsModel and passes it to CampaignHandler.enqueueSms. The
 * dial's parameters are substituted into the campaign's notification text, and the dial is dropped
 * if the text ends up null or contains a forbidden word; otherwise the message gets a generated
 * id, sender, receiver, language and campaign fields. The dial's MSISDN sits in the log4j
 * ThreadContext for the duration of run and is removed in finally, so a reused thread does not
 * carry it into later tasks.
 */
package com.vallator.ndp.campaignhandler.task;

import com.vallator.ndp.campaignhandler.cache.DynamicCache;
import com.vallator.ndp.campaignhandler.manager.CampaignHandler;
import com.vallator.ndp.campaignhandler.model.HSmsModel;
import com.vallator.ndp.common.cache.LkForbiddenCache;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.B2bOtfDialInfoModel;
import com.vallator.ndp.common.util.SMSUtils;

import org.apache.logging.log4j.ThreadContext;

public class Replacer implements Runnable {
    private final CampaignHandler campaignHandler;
    private final B2bOtfDialInfoModel dial;

    private final LkForbiddenCache lkForbiddenCache;

    public Replacer(CampaignHandler campaignHandler, B2bOtfDialInfoModel dial, LkForbiddenCache lkForbiddenCache) {
        this.dial = dial;
        this.campaignHandler = campaignHandler;
        this.lkForbiddenCache = lkForbiddenCache;
    }


    @Override
    public void run() {
        try {
            ThreadContext.put("MSISDN", dial.getMsisdn());
            HSmsModel sms = new HSmsModel();

            // With no parameters or no notification text the campaign text is used unchanged, so a
            // missing notification text reaches the null check below.
            String smsText = campaignHandler.getCampaignModel().getNotificationText();

            if (dial.getParameters() != null && campaignHandler.getCampaignModel().getNotificationText() != null) {
                smsText = SMSUtils.replaceSmsParameters
                        (dial.getParameters(), campaignHandler.getCampaignModel().getNotificationText());
            }

            // A null text, whether the campaign had none or substitution returned null, discards
            // the dial with only an error log.
            if (smsText == null) {
                NDPLogger.error("SMS script contains invalid placeholders.[DISCARDING SMS]; SMS script is " +
                        "[" + campaignHandler.getCampaignModel().getNotificationText() + "]" +
                        " placeholders are [" + dial.getParameters() + "]");
                return;
            }
            // Discard texts containing forbidden words
            if (lkForbiddenCache.iscontainsForbiddenWord(smsText)) {
                NDPLogger.error("SMS script contains forbidden word.[DISCARDING SMS]; SMS script is [" + smsText + "]");
                return;
            }
            // giving a unique Id
            sms.setMsgId((Thread.currentThread().getId() + "-" + System.currentTimeMillis() + "" + DynamicCache.getUniqueId()));
            sms.setSenderName(campaignHandler.getCampaignModel().getSenderName());
            sms.setReceiver(dial.getMsisdn());
            sms.setSmsText(smsText);
            // Any Arabic character in the final text forces AR; otherwise the campaign's
            // configured language is kept.
            sms.setSmsLanguage(SMSUtils.containsArabic(smsText) ? "AR" : campaignHandler.getCampaignModel().getLanguage());
            sms.setCampaignId(campaignHandler.getCampaignModel().getCampaignId());
            sms.setOriginatorType(2);
            sms.setRequiresDeliveryReceipt(campaignHandler.getCampaignModel().getDeliveryReport());
            sms.setReplaceIfPresent(false);
            sms.setAppProfileId(campaignHandler.getCampaignModel().getAppProfileId());
            sms.setEntityId(campaignHandler.getCampaignModel().getEntityId());
            sms.setProcessId(dial.getProcessId());
            NDPLogger.debug("Enqueuing Dial " + dial.getMsisdn());
            campaignHandler.enqueueSms(sms);
        } catch (Throwable e) {
            NDPLogger.error("Exception filling and enqueueing SMS", e);
        } finally {
            ThreadContext.remove("MSISDN");
        }
    }
}
