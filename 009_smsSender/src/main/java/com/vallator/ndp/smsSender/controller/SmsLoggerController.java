/*
 * POST endpoint that copies the sender, receiver and text of an incoming SMS request into a log
 * record. It fills the remaining log fields with fixed values and hands the record to the log
 * executor. It then returns a plain-text summary built from that record.
 */
package com.vallator.ndp.smsSender.controller;

import com.vallator.ndp.smsSender.executor.SmsLogExecutor;
import com.vallator.ndp.smsSender.models.RequestModel;
import com.vallator.ndp.smsSender.models.SmsLogModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin(origins = "*")
@RequestMapping("/smslogger")
public class SmsLoggerController {

    /**
     * Set through the autowired setter below rather than the constructor, so it stays null until
     * Spring injects it.
     */
    private SmsLogExecutor smsLogExecutor;

    @Autowired
    public void setSmsLogExecutor(SmsLogExecutor smsLogExecutor) {
        this.smsLogExecutor = smsLogExecutor;
    }

    @RequestMapping(value = "/logsms", method = RequestMethod.POST, consumes = "application/json" , produces = "application/json")
    public String logSms(@RequestBody RequestModel smsRequestModel) throws InterruptedException {

        SmsLogModel smsLog = null;
        // getSms() must not return null for these three reads, otherwise a NullPointerException
        // escapes the handler.
        String sender = smsRequestModel.getSms().getSenderName();
        String reciever = smsRequestModel.getSms().getReciever();
        String text = smsRequestModel.getSms().getText();

        // get sms details and create objects with those details
        smsLog = new SmsLogModel();
        smsLog.setSender(sender);
        smsLog.setReceiver(reciever);
        smsLog.setSmstext(text);

        // Every field except sender, receiver and text receives these same constant values on
        // every call, whatever the request contains.
        smsLog.setMessageStatus(1);
        smsLog.setMsgId("sample");
        smsLog.setRequestId("N22");
        smsLog.setSmsStatus(1);
        smsLog.setSmscAccountId("sample");
        smsLog.setSmscMsgId("n");
        smsLog.setSmscResponseCode(123);
        smsLog.setSourceIp("sample2333");
        smsLog.setFailureReason("nnn");

        // execute a new log sms 
        smsLogExecutor.execute(smsLog);

        // Built from the record's getters, so it shows exactly what was passed to the executor.
        // Spring returns this string as the body without any JSON wrapping.
        return "List of sms : \n"
                + "Sender = " + smsLog.getSender() + "\n Reciever = "
                + smsLog.getReceiver() + "\n Sms Text = "
                + smsLog.getSmstext() + "\n Message Status = "
                + smsLog.getMessageStatus() + "\n Message Id = "
                + smsLog.getMsgId() + " \n Request Id = "
                + smsLog.getRequestId() + " \n Sms Status = "
                + smsLog.getSmsStatus() + "\n Smsc Account Id = "
                + smsLog.getSmscAccountId() + "\n Smsc Message Id = "
                + smsLog.getSmscMsgId() + "\n Smsc Response Code = "
                + smsLog.getSmscResponseCode() + "\n Source Ip = "
                + smsLog.getSourceIp() + "\n Failed Reason = "
                + smsLog.getFailureReason();
    }
}
