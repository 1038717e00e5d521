/*
 * Validates a send request, builds an SmsModel, offers it to the shared SmsQueue, and blocks the
 * caller on that model's monitor until another thread sets a response code or the timeout passes.
 * The enqueue is logged through SmsLogExecutor before waiting. Validation failures are thrown as
 * SmsValidationException, while a full queue (-7) and a timeout (-8) are returned on the model.
 */
package com.vallator.ndp.smsSender.facade;

import com.vallator.ndp.common.cache.ExceptionCache;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smsSender.cache.WsPropertiesCache;
import com.vallator.ndp.smsSender.defines.SmsStatus;
import com.vallator.ndp.smsSender.exceptions.SmsValidationException;
import com.vallator.ndp.smsSender.executor.SmsLogExecutor;
import com.vallator.ndp.smsSender.models.RequestModel;
import com.vallator.ndp.smsSender.models.SmsModel;
import com.vallator.ndp.smsSender.service.SmsQueue;
import com.vallator.ndp.smsSender.util.SmsUtil;

import org.apache.logging.log4j.ThreadContext;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/** Puts a requested SMS on the engine's in-memory queue and waits until the engine's handlers give its result. */
@Component
public class SmsFacade {

    private final SmsQueue smsQueue;
    private final WsPropertiesCache wsPropertiesCache;
    private final SmsLogExecutor smsLogExecutor;
    private final ExceptionCache exceptionCache;
    /**
     * In milliseconds, from sms-response-timeout with a default of 60000; it is one budget for the
     * whole wait, not one per wake-up.
     */
    private final long smsResponseTimeout;

    public SmsFacade(SmsQueue smsQueue, WsPropertiesCache wsPropertiesCache, SmsLogExecutor smsLogExecutor,
                     ExceptionCache exceptionCache, @Value("${sms-response-timeout:60000}") long smsResponseTimeout) {
        this.smsQueue = smsQueue;
        this.wsPropertiesCache = wsPropertiesCache;
        this.smsLogExecutor = smsLogExecutor;
        this.exceptionCache = exceptionCache;
        this.smsResponseTimeout = smsResponseTimeout;
    }

    public SmsModel enqueueAndWaitSms(RequestModel.SmsRequest request, String extraParameter)
            throws InterruptedException, SmsValidationException {
        // A null request is treated as a missing receiver and fails the MSISDN check with -3.
        String receiver = request == null ? null : request.getReciever();
        String senderName = request == null ? null : request.getSenderName();
        String text = request == null ? null : request.getText();
        String msisdnRegex = wsPropertiesCache.getMsisdnRegexKey();
        // A missing regex also fails every request with -3; the checks run in order, so a request
        // with several faults reports only the first.
        if (receiver == null || msisdnRegex == null || !receiver.matches(msisdnRegex)) {
            throw invalid(-3, B2bCodes.WarnningCodes.INVALID_MSISDN);
        }
        // A sender name that is blank after trimming counts as missing, while text is only tested
        // for empty, so whitespace-only text passes.
        if (senderName == null || senderName.trim().isEmpty()) {
            throw invalid(-4, B2bCodes.WarnningCodes.INVALID_SENDER_NAME);
        }
        if (text == null || text.isEmpty()) {
            throw invalid(-5, B2bCodes.WarnningCodes.smsScript_missing);
        }

        SmsModel sms = new SmsModel();
        // The correlation id comes from the log4j thread context; if it is absent, string
        // concatenation makes the id "Rnull".
        sms.setRequestId("R" + ThreadContext.get("correlationId"));
        sms.setMsgId(sms.getRequestId());
        sms.setSourceIp(ThreadContext.get("source_ip"));
        sms.setExtraParameter(extraParameter);
        sms.setReceiver(receiver);
        sms.setSenderName(senderName);
        sms.setSmsText(text);

        // The lock is taken before the offer, and notify needs this same monitor, so a handler
        // that picks the SMS up at once cannot notify before this thread is waiting.
        synchronized (sms) {
            if (!smsQueue.SMSs.offer(sms)) {
                sms.setResponseCode(-7);
                sms.setErrorMessage("SMS queue is full");
                return sms;
            }
            // Logged only after the offer succeeds, so a -7 result leaves no ENQUEUED row.
            smsLogExecutor.execute(SmsUtil.setSmsDetails(sms, SmsStatus.ENQUEUED.getValue(), null, null, null));
            // The deadline is fixed once, so early wake-ups shorten the remaining wait instead of
            // restarting it; with 60000 ms, a wake-up at 20000 ms leaves 40000.
            long deadline = System.currentTimeMillis() + smsResponseTimeout;
            // the handlers set the result, then notify: wait for the result, not only for the notify
            while (sms.getResponseCode() == null && sms.getSMSCResponseCode() == null) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    // Removes the SMS so no handler takes it after the caller has been answered;
                    // if a handler already took it, the removal changes nothing.
                    smsQueue.SMSs.remove(sms);
                    sms.setResponseCode(-8);
                    sms.setErrorMessage("failed to send: no answer from the SMSC in time");
                    NDPLogger.debugError("No result for request [" + sms.getRequestId() + "] within " + smsResponseTimeout + " ms");
                    break;
                }
                sms.wait(left);
            }
        }
        return sms;
    }

    private SmsValidationException invalid(int responseCode, Integer warningCode) {
        return new SmsValidationException(responseCode, warningCode, exceptionCache.getWarningMsg(warningCode));
    }
}
