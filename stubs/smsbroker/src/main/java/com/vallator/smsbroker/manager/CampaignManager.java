// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.manager;

import com.cloudhopper.smpp.pdu.SubmitSm;
import com.cloudhopper.smpp.pdu.SubmitSmResp;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallator.smsbroker.cache.PropertiesCache;
import com.vallator.smsbroker.db.facade.DequeueFacade;
import com.vallator.smsbroker.db.facade.EnqueueFacade;
import com.vallator.smsbroker.defines.Defines.SmsStatus;
import com.vallator.smsbroker.handler.CampaignEventsHandler;
import com.vallator.smsbroker.handler.DequeuerEventsHandler;
import com.vallator.smsbroker.handler.ProcessorEventsHandler;
import com.vallator.smsbroker.handler.SenderEventsHandler;
import com.vallator.smsbroker.logger.SBLogger;
import com.vallator.smsbroker.model.AbstractSms;
import com.vallator.smsbroker.model.CampaignCapacity;
import com.vallator.smsbroker.model.CampaignConfiguration;
import com.vallator.smsbroker.model.MsgIdAccountIdPair;
import com.vallator.smsbroker.model.SmsDeliveryReference;
import com.vallator.smsbroker.model.SmsWrapper;
import com.vallator.smsbroker.utils.CustomThreadFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs one campaign: dequeuer threads (from the handler's dequeue, or else from the campaign's database queue) feed
 * processor threads, which build the submit_sm PDUs and feed sender threads, which submit them over the SMPP sessions
 * of the campaign's accounts. The handlers of the configuration are called around each step. When the campaign stops,
 * the SMS it holds and has not sent go back to its database queue.
 */
@SuppressWarnings("unchecked")
public class CampaignManager<C, S extends AbstractSms> {

    private static final long POLL_MS = 200;

    /** Set by the engine before beforeStart(); replaced on refreshes that keep the campaign running. */
    protected volatile CampaignConfiguration<C> configuration;
    private final DequeueFacade dequeueFacade;
    private final EnqueueFacade<S> reEnqueueFacade;
    private final SendingManager<C, S> sendingManager;
    private final PropertiesCache propertiesCache;
    private final Class<S> smsClass;
    private final ObjectMapper objectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final List<Thread> threads = new ArrayList<>();
    private final ConcurrentLinkedQueue<S> leftovers = new ConcurrentLinkedQueue<>();
    private final CountDownLatch stopped = new CountDownLatch(1);
    private volatile Map<String, CampaignCapacity> smscAccounts;
    private volatile boolean shuttingDown;
    private BlockingQueue<S> processingQueue;
    private BlockingQueue<SmsWrapper<S>> sendingQueue;
    private RateLimiter rateLimiter;
    private ScheduledExecutorService refreshScheduler;

    public CampaignManager(DequeueFacade dequeueFacade, EnqueueFacade<S> reEnqueueFacade, SendingManager<C, S> sendingManager,
                           PropertiesCache propertiesCache, Class<S> smsClass) {
        this.dequeueFacade = dequeueFacade;
        this.reEnqueueFacade = reEnqueueFacade;
        this.sendingManager = sendingManager;
        this.propertiesCache = propertiesCache;
        this.smsClass = smsClass;
    }

    protected void beforeStart() {
    }

    protected void afterStart() {
    }

    protected void beforeShutdown() {
    }

    /** @param shutdownIntervalMs smsbroker.shutdown-campaign-manager-interval */
    protected void afterShutdown(int shutdownIntervalMs) {
    }

    protected void beforeShutdownAndDrain() {
    }

    protected void afterShutdownAndDrain(int shutdownIntervalMs) {
    }

    public C getCampaignEntity() {
        return configuration.getCampaignEntity();
    }

    public String getIdentifier() {
        return configuration.getIdentifier();
    }

    public String getCampaignQueueName() {
        return configuration.getQueueName();
    }

    public boolean isCampaignShuttingdown() {
        return shuttingDown;
    }

    /** Stops the campaign without waiting: may be called from its own threads. */
    public void shutdownImmediately() {
        stop(false);
    }

    void shutdownAndDrain() {
        stop(true);
    }

    boolean isStopped() {
        return stopped.getCount() == 0;
    }

    boolean awaitStopped(long timeoutMs) throws InterruptedException {
        return stopped.await(timeoutMs, TimeUnit.MILLISECONDS);
    }

    void update(CampaignConfiguration<C> newConfiguration, Map<String, CampaignCapacity> accounts) {
        configuration = newConfiguration;
        smscAccounts = accounts;
    }

    void start(CampaignConfiguration<C> newConfiguration, Map<String, CampaignCapacity> accounts) {
        configuration = newConfiguration;
        smscAccounts = accounts;
        processingQueue = new ArrayBlockingQueue<>(newConfiguration.getProcessingQueueSize());
        sendingQueue = new ArrayBlockingQueue<>(newConfiguration.getSendingQueueSize());
        rateLimiter = RateLimiter.of(newConfiguration.getRate());
        CampaignEventsHandler<C, S> events = newConfiguration.getCampaignEventsHandler();
        beforeStart();
        if (events != null) {
            events.beforeStart(this);
        }
        startThreads(newConfiguration.getDequeuers(), "Dequeuer", this::dequeueLoop);
        startThreads(newConfiguration.getProcessors(), "Processor", this::processLoop);
        startThreads(newConfiguration.getSenders(), "Sender", this::sendLoop);
        if (newConfiguration.getRefreshTask() != null && newConfiguration.getRefreshInterval() != null) {
            refreshScheduler = Executors.newSingleThreadScheduledExecutor(new CustomThreadFactory(getIdentifier(), "Refresh"));
            TimeUnit unit = newConfiguration.getRefreshTimeUnit() != null ? newConfiguration.getRefreshTimeUnit() : TimeUnit.MILLISECONDS;
            refreshScheduler.scheduleWithFixedDelay(newConfiguration.getRefreshTask(), newConfiguration.getRefreshInterval(),
                    newConfiguration.getRefreshInterval(), unit);
        }
        afterStart();
        if (events != null) {
            events.afterStart(this);
        }
        SBLogger.business.info("Campaign [" + getIdentifier() + "] started");
    }

    private void startThreads(int count, String name, Runnable loop) {
        CustomThreadFactory factory = new CustomThreadFactory("Campaign" + getIdentifier(), name);
        for (int i = 0; i < count; i++) {
            Thread thread = factory.newThread(loop);
            threads.add(thread);
            thread.start();
        }
    }

    private boolean hasQueue() {
        return getCampaignQueueName() != null && !getCampaignQueueName().isEmpty();
    }

    // ----------------------------------------------------------------------------
    // DEQUEUERS
    // ----------------------------------------------------------------------------
    private void dequeueLoop() {
        while (!shuttingDown) {
            DequeuerEventsHandler<C, S> handler = configuration.getDequeuerEventsHandler();
            List<?> batch = null;
            try {
                if (!handler.preDequeue(this) || !handler.beforeDequeue(this)) {
                    idle();
                    continue;
                }
                batch = handler.dequeue(this);
                boolean fromQueue = batch == null && hasQueue();
                if (fromQueue) {
                    int max = propertiesCache.getDequeueMaxBatchSize();
                    int ratePerDequeuer = configuration.getRatePerDequeuer();
                    batch = dequeueFacade.dequeue(getCampaignQueueName(), Math.max(1, ratePerDequeuer > 0 ? Math.min(ratePerDequeuer, max) : max));
                }
                if (batch == null || batch.isEmpty()) {
                    if (!handler.dequeuedNull(this)) {
                        shutdownAndDrain();
                        return;
                    }
                    idle();
                    continue;
                }
                handler.postSuccessfulDequeue(this, batch.size());
                handler.afterSuccessfulDequeue(this, batch.size());
                for (int i = 0; i < batch.size(); i++) {
                    if (shuttingDown) {
                        handler.handleCampaignShuttingDown(this, batch, i);
                        for (int j = i; fromQueue && j < batch.size(); j++) {
                            leftovers.add(map(batch.get(j)));
                        }
                        break;
                    }
                    S sms = null;
                    try {
                        sms = fromQueue ? map(batch.get(i)) : handler.getMessageFromList(batch, i);
                        if (handler.singleSmsPreEnqueueToProcessCall(this, sms) && handler.beforeEnqueueToProcessingForSingleSms(this, sms)) {
                            boolean enqueued = offer(processingQueue, sms);
                            if (enqueued) {
                                handler.singleSmsPostEnqueueToProcessCall(this, sms);
                            } else {
                                leftovers.add(sms);
                            }
                            handler.AfterEnqueueToProcessingForSingleSms(enqueued ? null : new IllegalStateException("Campaign is shutting down"),
                                    this, sms, batch, i, enqueued);
                        }
                    } catch (InterruptedException ex) {
                        throw ex;
                    } catch (Exception ex) {
                        SBLogger.logOpsException(ex);
                        handler.handleSingleSmsException(ex, this, sms);
                    }
                }
            } catch (InterruptedException ex) {
                return;
            } catch (Exception ex) {
                SBLogger.logOpsException(ex);
                handler.handleException(ex, this, batch == null ? 0 : batch.size());
                try {
                    idle();
                } catch (InterruptedException interrupted) {
                    return;
                }
            }
        }
    }

    private S map(Object json) throws Exception {
        return objectMapper.readValue((String) json, smsClass);
    }

    /** Waits the configuration's dequeuers interval, or smsbroker.dequeue-idle-sleep. */
    private void idle() throws InterruptedException {
        Long interval = configuration.getDequeuersInterval();
        TimeUnit unit = configuration.getDequeuersIntervalTimeunit();
        long end = System.currentTimeMillis() + (interval == null ? propertiesCache.getDequeueIdleSleep()
                : (unit == null ? TimeUnit.MILLISECONDS : unit).toMillis(interval));
        for (long now = System.currentTimeMillis(); !shuttingDown && now < end; now = System.currentTimeMillis()) {
            Thread.sleep(Math.min(POLL_MS, end - now));
        }
    }

    private <T> boolean offer(BlockingQueue<T> queue, T item) throws InterruptedException {
        while (!shuttingDown) {
            if (queue.offer(item, POLL_MS, TimeUnit.MILLISECONDS)) {
                return true;
            }
        }
        return false;
    }

    // ----------------------------------------------------------------------------
    // PROCESSORS
    // ----------------------------------------------------------------------------
    private void processLoop() {
        HashMap<String, Object> threadMap = new HashMap<>();
        while (!shuttingDown) {
            S sms;
            try {
                sms = processingQueue.poll(POLL_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ex) {
                return;
            }
            if (sms == null) {
                continue;
            }
            ProcessorEventsHandler<C, S> handler = configuration.getProcessorEventsHandler();
            try {
                SmsWrapper<S> wrapper = new SmsWrapper<>(sms, Pdus.build(sms));
                sms.setConcatenationsCount(wrapper.getSubmitSmPdus().length);
                sms.setStatus(SmsStatus.Processed.id);
                boolean enqueued = offer(sendingQueue, wrapper);
                if (enqueued) {
                    handler.postEnqueueToSendCall(this, sms);
                } else {
                    leftovers.add(sms);
                    handler.handleCampaignShuttingDown(this, sms, false, threadMap);
                }
                handler.AfterEnqueueToSending(enqueued ? null : new IllegalStateException("Campaign is shutting down"),
                        this, sms, enqueued, threadMap);
            } catch (InterruptedException ex) {
                leftovers.add(sms);
                return;
            } catch (Exception ex) {
                sms.setStatus(SmsStatus.ProcessingFailed.id);
                sms.setDescription("Processing failed: " + ex);
                handler.handleProcessingException(ex, this, sms);
                try {
                    handler.AfterEnqueueToSending(ex, this, sms, false, threadMap);
                } catch (InterruptedException interrupted) {
                    return;
                }
            }
        }
    }

    // ----------------------------------------------------------------------------
    // SENDERS
    // ----------------------------------------------------------------------------
    private void sendLoop() {
        HashMap<String, Object> threadMap = new HashMap<>();
        while (!shuttingDown) {
            SmsWrapper<S> wrapper;
            try {
                wrapper = sendingQueue.poll(POLL_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ex) {
                return;
            }
            if (wrapper == null) {
                continue;
            }
            SenderEventsHandler<C, S> handler = configuration.getSenderEventsHandler();
            S sms = wrapper.getSms();
            C entity = getCampaignEntity();
            try {
                sendingManager.throttle(getIdentifier(), entity);
                if (handler.preWholeSmsSend(this, sms, entity) && handler.preWholeSmsSend(this, sms, entity, threadMap)) {
                    sendSms(handler, wrapper, entity, threadMap);
                }
            } catch (InterruptedException ex) {
                return;
            } catch (Exception ex) {
                sms.setStatus(SmsStatus.SendingFailed.id);
                sms.setDescription("Sending failed: " + ex);
                SBLogger.logOpsException(ex);
                handler.handleException(ex, this, wrapper, entity);
            }
        }
    }

    private void sendSms(SenderEventsHandler<C, S> handler, SmsWrapper<S> wrapper, C entity, HashMap<String, Object> threadMap)
            throws InterruptedException {
        S sms = wrapper.getSms();
        SubmitSm[] pdus = wrapper.getSubmitSmPdus();
        boolean allAttempted = true;
        String failure = null;
        for (int i = 0; i < pdus.length && allAttempted; i++) {
            if (!handler.preGetSessionForPdu(this, sms, i, entity) || !handler.preGetSessionForPdu(this, sms, i, entity, threadMap)) {
                allAttempted = false;
                break;
            }
            for (int retries = 0; ; retries++) {
                SendingManager<C, S>.SessionRef session = sendingManager.getSession(smscAccounts);
                String sessionName = session == null ? null : session.name();
                if (!handler.postGetSessionForPdu(this, sms, i, sessionName, entity)
                        || !handler.postGetSessionForPdu(this, sms, i, sessionName, entity, threadMap)) {
                    allAttempted = false;
                    break;
                }
                SubmitSmResp response = null;
                Exception error = null;
                try {
                    if (session == null) {
                        throw new IllegalStateException("No bound SMPP session for campaign [" + getIdentifier() + "]");
                    }
                    if (rateLimiter != null) {
                        rateLimiter.acquire();
                    }
                    response = session.submit(pdus[i]);
                } catch (InterruptedException ex) {
                    throw ex;
                } catch (Exception ex) {
                    error = ex;
                }
                if (response != null) {
                    handler.postSubmitPdu(this, pdus[i], wrapper, i, sessionName, response, entity);
                    if (response.getCommandStatus() == 0 && Boolean.TRUE.equals(sms.getRequiresDeliveryReceipt())) {
                        sendingManager.expectDelivery(new MsgIdAccountIdPair(response.getMessageId(), session.accountId()),
                                new SmsDeliveryReference<>(this, sms));
                    }
                } else {
                    handler.handleSinglePduException(error, this, pdus[i], i, sessionName, entity);
                }
                boolean ok = response != null && response.getCommandStatus() == 0;
                if (!handler.postSubmitPdu(error, this, pdus[i], wrapper, i, sessionName, response, entity, retries, threadMap)) {
                    if (!ok) {
                        failure = "Part " + (i + 1) + "/" + pdus.length + " failed: "
                                + (response != null ? "SMSC command status " + response.getCommandStatus() : String.valueOf(error));
                    }
                    break;
                }
            }
        }
        boolean sent = allAttempted && failure == null;
        sms.setStatus(sent ? SmsStatus.Sent.id : SmsStatus.SendingFailed.id);
        sms.setDescription(sent ? null : failure != null ? failure : "Not all parts were submitted");
        handler.postWholeSmsSend(this, sms, entity);
        handler.postWholeSmsSend(this, sms, entity, allAttempted, threadMap);
    }

    // ----------------------------------------------------------------------------
    // SHUTDOWN
    // ----------------------------------------------------------------------------
    private void stop(boolean drain) {
        synchronized (this) {
            if (shuttingDown) {
                return;
            }
            shuttingDown = true;
        }
        new Thread(() -> runStop(drain), "Campaign" + getIdentifier() + "-Stop").start();
    }

    private void runStop(boolean drain) {
        CampaignEventsHandler<C, S> events = configuration.getCampaignEventsHandler();
        int interval = propertiesCache.getShutdownCampaignManagerInterval();
        ArrayList<S> drained = new ArrayList<>();
        try {
            if (drain) {
                beforeShutdownAndDrain();
                if (events != null) {
                    events.beforeShutdownAndDrain(this);
                }
            } else {
                beforeShutdown();
                if (events != null) {
                    events.beforeShutdown(this);
                }
            }
            long deadline = System.currentTimeMillis() + interval;
            for (Thread thread : threads) {
                thread.join(Math.max(1, deadline - System.currentTimeMillis()));
            }
            threads.stream().filter(Thread::isAlive).forEach(Thread::interrupt);
            if (refreshScheduler != null) {
                refreshScheduler.shutdownNow();
            }
            drained.addAll(leftovers);
            processingQueue.drainTo(drained);
            ArrayList<SmsWrapper<S>> unsent = new ArrayList<>();
            sendingQueue.drainTo(unsent);
            unsent.forEach(wrapper -> drained.add(wrapper.getSms()));
            if (!drained.isEmpty() && hasQueue()) {
                drained.forEach(sms -> sms.setStatus(SmsStatus.EnqueuedInDatabase.id));
                reEnqueueFacade.enqueueSmsBatch(drained, getCampaignQueueName());
                SBLogger.business.info("Campaign [" + getIdentifier() + "] put " + drained.size() + " unsent SMS back on its queue");
            }
        } catch (Exception ex) {
            SBLogger.logOpsException(ex);
        } finally {
            try {
                if (drain) {
                    afterShutdownAndDrain(interval);
                    if (events != null) {
                        events.afterShutdownAndDrain(this, drained);
                    }
                } else {
                    afterShutdown(interval);
                    if (events != null) {
                        events.afterShutdown(this);
                    }
                }
            } catch (Exception ex) {
                SBLogger.logOpsException(ex);
            }
            stopped.countDown();
            SBLogger.business.info("Campaign [" + getIdentifier() + "] stopped");
        }
    }
}
