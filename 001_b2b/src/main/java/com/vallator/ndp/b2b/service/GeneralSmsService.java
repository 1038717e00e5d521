/*
 * Queues one test SMS for a campaign. The dial gives the number and optional parameters that fill
 * the campaign text; the fields are written as JSON with Gson, and the DAO stores the JSON with
 * its message id, number and campaign id. A database error becomes NDPException with
 * INVALID_DB_OPERATION_ERROR.
 */
package com.vallator.ndp.b2b.service;

import com.google.gson.Gson;
import com.vallator.ndp.b2b.dao.GeneralSmsDao;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmCampaignsModel;
import com.vallator.ndp.common.util.SMSUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

/**
 * Test SMS: one message of a campaign's settings to one dial ("msisdn[,parameters]"), put on the general SMS queue.
 */
@Service
public class GeneralSmsService {

    private final GeneralSmsDao generalSmsDao;

    @Autowired
    public GeneralSmsService(GeneralSmsDao generalSmsDao) {
        this.generalSmsDao = generalSmsDao;
    }

    public Integer testSms(AdmCampaignsModel campaign, String dialWithParameters) throws NDPException {
        // Splits at the first comma only, so "123,Ali,20" gives the number "123" and the
        // parameters "Ali,20".
        String[] dial = dialWithParameters.split(",", 2);
        String msisdn = dial[0].trim();
        // The random UUID is the message id; it goes inside the JSON and is also passed to the DAO
        // as its own argument.
        String msgId = UUID.randomUUID().toString();
        String text = campaign.getNotificationText();
        if (dial.length > 1 && text != null) {
            text = SMSUtils.replaceSmsParameters(dial[1], text);
        }
        // the JSON shape of com.vallator.smsbroker.model.Sms, as 003's Replacer fills it and 008 reads it
        Map<String, Object> sms = new LinkedHashMap<>();
        sms.put("msgId", msgId);
        sms.put("senderName", campaign.getSenderName());
        sms.put("receiver", msisdn);
        sms.put("smsText", text);
        // Any Arabic in the final text forces AR; for example, an English campaign filled with an
        // Arabic name goes out as AR.
        sms.put("smsLanguage", text != null && SMSUtils.containsArabic(text) ? "AR" : campaign.getLanguage());
        sms.put("campaignId", campaign.getCampaignId());
        sms.put("originatorType", 2);
        sms.put("requiresDeliveryReceipt", campaign.getDeliveryReport());
        sms.put("replaceIfPresent", false);
        try {
            generalSmsDao.enqueueTestSms(new Gson().toJson(sms), msgId, msisdn, campaign.getCampaignId());
        } catch (DataAccessException ex) {
            NDPLogger.error("testSms ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        }
        return 1;
    }
}
