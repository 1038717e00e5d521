// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.handler;

import com.vallator.smsbroker.manager.CampaignManager;
import com.vallator.smsbroker.model.AbstractSms;

import java.util.List;

/**
 * Called by a campaign's dequeuer threads. The engine calls both sets of hooks at each step; a handler overrides the
 * ones it needs. dequeue(..) returning null means that the engine dequeues from the campaign's database queue itself.
 */
public interface DequeuerEventsHandler<C, S extends AbstractSms> {

    /** false: skip this dequeue. */
    default boolean preDequeue(CampaignManager<C, S> campaignManager) {
        return true;
    }

    default boolean beforeDequeue(CampaignManager<C, S> campaignManager) throws InterruptedException {
        return true;
    }

    default List<?> dequeue(CampaignManager<C, S> campaignManager) throws InterruptedException {
        return null;
    }

    default boolean postSuccessfulDequeue(CampaignManager<C, S> campaignManager, int dequeuedBatchSize) {
        return true;
    }

    default boolean afterSuccessfulDequeue(CampaignManager<C, S> campaignManager, int dequeuedBatchSize) throws InterruptedException {
        return true;
    }

    /** Nothing was dequeued. false: shut the campaign down (it drains); true: wait and dequeue again. */
    default boolean dequeuedNull(CampaignManager<C, S> campaignManager) throws InterruptedException {
        return true;
    }

    @SuppressWarnings("unchecked")
    default S getMessageFromList(List<?> smsBatch, int index) throws InterruptedException {
        return (S) smsBatch.get(index);
    }

    /** false: the SMS is not passed on. */
    default boolean singleSmsPreEnqueueToProcessCall(CampaignManager<C, S> campaignManager, S sms) {
        return true;
    }

    default boolean beforeEnqueueToProcessingForSingleSms(CampaignManager<C, S> campaignManager, S sms) throws InterruptedException {
        return true;
    }

    default void singleSmsPostEnqueueToProcessCall(CampaignManager<C, S> campaignManager, S sms) {
    }

    default void AfterEnqueueToProcessingForSingleSms(Exception ex, CampaignManager<C, S> campaignManager, S sms,
                                                      List<?> smsBatch, int smsIndex,
                                                      boolean smsEnqueuedToProcessingSuccessfully) throws InterruptedException {
    }

    default void handleSingleSmsException(Exception ex, CampaignManager<C, S> campaignManager, S sms) {
    }

    default void handleException(Exception ex, CampaignManager<C, S> campaignManager, int smsBatchSize) {
    }

    /** The campaign stopped while a dequeued batch was passed on, at currentSmsIndex. */
    default void handleCampaignShuttingDown(CampaignManager<C, S> campaignManager, List<?> smsBatch, int currentSmsIndex) {
    }
}
