// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.handler;

import com.cloudhopper.smpp.pdu.SubmitSm;
import com.cloudhopper.smpp.pdu.SubmitSmResp;
import com.vallator.smsbroker.manager.CampaignManager;
import com.vallator.smsbroker.model.AbstractSms;
import com.vallator.smsbroker.model.SmsWrapper;

import java.util.HashMap;

/**
 * Called by a campaign's sender threads around each SMS and each of its PDUs; throttleEntity is the campaign entity and
 * threadMap is one per thread. The engine calls both sets of hooks at each step; a handler overrides the ones it needs.
 */
@SuppressWarnings("rawtypes")
public interface SenderEventsHandler<C, S extends AbstractSms> {

    /** false: the SMS is not sent. */
    default boolean preWholeSmsSend(CampaignManager<C, S> campaignManager, S sms, C throttleEntity) throws InterruptedException {
        return true;
    }

    default boolean preWholeSmsSend(CampaignManager<C, S> campaignManager, S sms, C throttleEntity,
                                    HashMap threadMap) throws InterruptedException {
        return true;
    }

    /** false: the rest of the SMS's PDUs are not sent. */
    default boolean preGetSessionForPdu(CampaignManager<C, S> campaignManager, S sms, int pduNumberInSms, C throttleEntity) {
        return true;
    }

    default boolean preGetSessionForPdu(CampaignManager<C, S> campaignManager, S sms, int pduNumberInSms, C throttleEntity,
                                        HashMap threadMap) throws InterruptedException {
        return true;
    }

    /** sessionName is null when no session is bound. false: the rest of the SMS's PDUs are not sent. */
    default boolean postGetSessionForPdu(CampaignManager<C, S> campaignManager, S sms, int pduNumberInSms, String sessionName,
                                         C throttleEntity) {
        return true;
    }

    default boolean postGetSessionForPdu(CampaignManager<C, S> campaignManager, S sms, int pduNumberInSms, String sessionName,
                                         C throttleEntity, HashMap threadMap) throws InterruptedException {
        return true;
    }

    /** Called when the SMSC answered (any command status). */
    default void postSubmitPdu(CampaignManager<C, S> campaignManager, SubmitSm submitPdu, SmsWrapper<S> smsWithPdus,
                               int pduNumberInSms, String sessionName, SubmitSmResp response, C throttleEntity) {
    }

    /** Called after every attempt; ex is set when the submit failed without an answer. true: submit this PDU again. */
    default boolean postSubmitPdu(Exception ex, CampaignManager<C, S> campaignManager, SubmitSm submitPdu,
                                  SmsWrapper<S> smsWithPdus, int pduNumberInSms, String sessionName, SubmitSmResp response,
                                  C throttleEntity, Integer numberOfRetries, HashMap threadMap) throws InterruptedException {
        return false;
    }

    default void handleSinglePduException(Exception ex, CampaignManager<C, S> campaignManager, SubmitSm submitPdu,
                                          int pduNumberInSms, String sessionName, C throttleEntity) {
    }

    default boolean postWholeSmsSend(CampaignManager<C, S> campaignManager, S sms, C throttleEntity) {
        return true;
    }

    default void postWholeSmsSend(CampaignManager<C, S> campaignManager, S sms, C throttleEntity,
                                  boolean allPdusSubmissionAttempted, HashMap threadMap) throws InterruptedException {
    }

    default void handleException(Exception ex, CampaignManager<C, S> campaignManager, SmsWrapper<S> smsWithPdus, C throttleEntity) {
    }

    default void handleCampaignShuttingDown(CampaignManager<C, S> campaignManager, S sms, C throttleEntity,
                                            boolean allPdusSubmissionAttempted, HashMap threadMap) {
    }
}
