// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.model;

import com.vallator.smsbroker.handler.CampaignEventsHandler;
import com.vallator.smsbroker.handler.DeliveryEventsHandler;
import com.vallator.smsbroker.handler.DequeuerEventsHandler;
import com.vallator.smsbroker.handler.ProcessorEventsHandler;
import com.vallator.smsbroker.handler.SenderEventsHandler;
import com.vallator.smsbroker.task.CampaignRefreshTask;

import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * What one campaign runs with. Two shapes: the engine dequeues from the database queue queueName at ratePerDequeuer
 * SMS/s per dequeuer (first constructor), or the dequeuer handler supplies the SMS and the campaign sends at rate SMS/s.
 */
@SuppressWarnings("rawtypes")
public class CampaignConfiguration<C> {

    private final String identifier;
    private final C campaignEntity;
    private final Integer rate;
    private final int dequeuers;
    private final int processors;
    private final int senders;
    private final int processingQueueSize;
    private final int sendingQueueSize;
    private final int ratePerDequeuer;
    private final String queueName;
    private final CampaignEventsHandler campaignEventsHandler;
    private final DequeuerEventsHandler dequeuerEventsHandler;
    private final ProcessorEventsHandler processorEventsHandler;
    private final SenderEventsHandler senderEventsHandler;
    private final DeliveryEventsHandler deliveryEventsHandler;
    private final CampaignRefreshTask refreshTask;
    private final Long refreshInterval;
    private final TimeUnit refreshTimeUnit;
    private Long dequeuersInterval;
    private TimeUnit dequeuersIntervalTimeunit;
    private final LinkedHashMap<String, CampaignCapacity> smscAccounts = new LinkedHashMap<>();

    /** mappers, mappingQueueSize and lastTimeQueueWasEmpty are accepted and not used (the dequeuers map the queued JSON). */
    public CampaignConfiguration(String identifier, C campaignEntity, int dequeuers, int processors, int senders, int mappers,
                                 int processingQueueSize, int sendingQueueSize, int mappingQueueSize, int ratePerDequeuer,
                                 String queueName, DequeuerEventsHandler dequeuerEventsHandler,
                                 ProcessorEventsHandler processorEventsHandler, SenderEventsHandler senderEventsHandler,
                                 Long lastTimeQueueWasEmpty) {
        this(identifier, campaignEntity, ratePerDequeuer * Math.max(dequeuers, 1), dequeuers, processors, senders,
                processingQueueSize, sendingQueueSize, ratePerDequeuer, queueName, null, dequeuerEventsHandler,
                processorEventsHandler, senderEventsHandler, null, null, null, null);
    }

    public CampaignConfiguration(String identifier, C campaignEntity, Integer rate, Integer dequeuers, Integer processors,
                                 Integer senders, Integer processingQueueSize, Integer sendingQueueSize, int ratePerDequeuer,
                                 String queueName, CampaignEventsHandler campaignEventsHandler,
                                 DequeuerEventsHandler dequeuerEventsHandler, ProcessorEventsHandler processorEventsHandler,
                                 SenderEventsHandler senderEventsHandler, DeliveryEventsHandler deliveryEventsHandler,
                                 CampaignRefreshTask refreshTask, Long refreshInterval, TimeUnit refreshTimeUnit) {
        this.identifier = identifier;
        this.campaignEntity = campaignEntity;
        this.rate = rate;
        this.dequeuers = atLeastOne(dequeuers);
        this.processors = atLeastOne(processors);
        this.senders = atLeastOne(senders);
        this.processingQueueSize = atLeastOne(processingQueueSize);
        this.sendingQueueSize = atLeastOne(sendingQueueSize);
        this.ratePerDequeuer = ratePerDequeuer;
        this.queueName = queueName;
        this.campaignEventsHandler = campaignEventsHandler;
        this.dequeuerEventsHandler = dequeuerEventsHandler != null ? dequeuerEventsHandler : new DequeuerEventsHandler() { };
        this.processorEventsHandler = processorEventsHandler != null ? processorEventsHandler : new ProcessorEventsHandler() { };
        this.senderEventsHandler = senderEventsHandler != null ? senderEventsHandler : new SenderEventsHandler() { };
        this.deliveryEventsHandler = deliveryEventsHandler;
        this.refreshTask = refreshTask;
        this.refreshInterval = refreshInterval;
        this.refreshTimeUnit = refreshTimeUnit;
    }

    private static int atLeastOne(Integer value) {
        return value == null || value < 1 ? 1 : value;
    }

    public void addSmscAccount(String accountWrapperId, CampaignCapacity capacity) {
        smscAccounts.put(accountWrapperId, capacity);
    }

    public String getIdentifier() {
        return identifier;
    }

    public C getCampaignEntity() {
        return campaignEntity;
    }

    public Integer getRate() {
        return rate;
    }

    public int getDequeuers() {
        return dequeuers;
    }

    public int getProcessors() {
        return processors;
    }

    public int getSenders() {
        return senders;
    }

    public int getProcessingQueueSize() {
        return processingQueueSize;
    }

    public int getSendingQueueSize() {
        return sendingQueueSize;
    }

    public int getRatePerDequeuer() {
        return ratePerDequeuer;
    }

    public String getQueueName() {
        return queueName;
    }

    public CampaignEventsHandler getCampaignEventsHandler() {
        return campaignEventsHandler;
    }

    public DequeuerEventsHandler getDequeuerEventsHandler() {
        return dequeuerEventsHandler;
    }

    public ProcessorEventsHandler getProcessorEventsHandler() {
        return processorEventsHandler;
    }

    public SenderEventsHandler getSenderEventsHandler() {
        return senderEventsHandler;
    }

    public DeliveryEventsHandler getDeliveryEventsHandler() {
        return deliveryEventsHandler;
    }

    public CampaignRefreshTask getRefreshTask() {
        return refreshTask;
    }

    public Long getRefreshInterval() {
        return refreshInterval;
    }

    public TimeUnit getRefreshTimeUnit() {
        return refreshTimeUnit;
    }

    public Long getDequeuersInterval() {
        return dequeuersInterval;
    }

    public void setDequeuersInterval(Long dequeuersInterval) {
        this.dequeuersInterval = dequeuersInterval;
    }

    public TimeUnit getDequeuersIntervalTimeunit() {
        return dequeuersIntervalTimeunit;
    }

    public void setDequeuersIntervalTimeunit(TimeUnit dequeuersIntervalTimeunit) {
        this.dequeuersIntervalTimeunit = dequeuersIntervalTimeunit;
    }

    public LinkedHashMap<String, CampaignCapacity> getSmscAccounts() {
        return smscAccounts;
    }

    /** Same threads, queues, rate and queue name: a running campaign can take this configuration without a restart. */
    public boolean sameShape(CampaignConfiguration<C> other) {
        return Objects.equals(rate, other.rate) && dequeuers == other.dequeuers && processors == other.processors
                && senders == other.senders && processingQueueSize == other.processingQueueSize
                && sendingQueueSize == other.sendingQueueSize && ratePerDequeuer == other.ratePerDequeuer
                && Objects.equals(queueName, other.queueName) && Objects.equals(dequeuersInterval, other.dequeuersInterval)
                && dequeuersIntervalTimeunit == other.dequeuersIntervalTimeunit;
    }
}
