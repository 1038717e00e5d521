package com.vallator.ndp.smsSender.util;

import com.vallator.ndp.smsSender.models.SmsLogModel;
import com.vallator.ndp.smsSender.models.SmsModel;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public final class SmsUtil {

    private SmsUtil() {
    }

    /** The H_SMS_IMMEDIATE row of an SMS at one of its steps. */
    public static SmsLogModel setSmsDetails(SmsModel sms, Integer status, String failureReason, String smscAccountId,
                                            String smscMsgId) {
        // The fields come from the SMS, except status, failure reason, SMSC account and SMSC
        // message id, which belong to the step and are taken as given, nulls included. A null sms
        // throws NullPointerException.
        SmsLogModel smsLog = new SmsLogModel();
        smsLog.setSmsStatus(status);
        smsLog.setRequestId(sms.getRequestId());
        smsLog.setMsgId(sms.getMsgId());
        smsLog.setSender(sms.getSenderName());
        smsLog.setReceiver(sms.getReceiver());
        smsLog.setSmstext(sms.getSmsText());
        smsLog.setSourceIp(sms.getSourceIp());
        smsLog.setExtraParameter(sms.getExtraParameter());
        smsLog.setSmscResponseCode(sms.getSMSCResponseCode());
        smsLog.setFailureReason(failureReason);
        smsLog.setSmscAccountId(smscAccountId);
        smsLog.setSmscMsgId(smscMsgId);
        return smsLog;
    }
}
