// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.manager;

import com.cloudhopper.smpp.SmppBindType;
import com.cloudhopper.smpp.SmppConstants;
import com.cloudhopper.smpp.SmppSession;
import com.cloudhopper.smpp.SmppSessionConfiguration;
import com.cloudhopper.smpp.impl.DefaultSmppClient;
import com.cloudhopper.smpp.impl.DefaultSmppSessionHandler;
import com.cloudhopper.smpp.pdu.DeliverSm;
import com.cloudhopper.smpp.pdu.PduRequest;
import com.cloudhopper.smpp.pdu.PduResponse;
import com.cloudhopper.smpp.pdu.SubmitSm;
import com.cloudhopper.smpp.pdu.SubmitSmResp;
import com.cloudhopper.smpp.tlv.Tlv;
import com.vallator.smsbroker.cache.PropertiesCache;
import com.vallator.smsbroker.handler.DeliveryEventsHandler;
import com.vallator.smsbroker.logger.SBLogger;
import com.vallator.smsbroker.model.AbstractSms;
import com.vallator.smsbroker.model.CampaignCapacity;
import com.vallator.smsbroker.model.DeliveredConcatSms;
import com.vallator.smsbroker.model.MsgIdAccountIdPair;
import com.vallator.smsbroker.model.SmsDeliveryReference;
import com.vallator.smsbroker.model.SmscAccountWrapper;
import com.vallator.smsbroker.task.DeliveryUpdateTask;
import com.vallator.smsbroker.utils.CustomThreadFactory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Holds the SMPP sessions (ch-smpp client, transceiver binds) of the SMSC accounts, hands them to the campaigns' senders
 * and takes the delivery receipts that come back on them: batches of DeliveredConcatSms to the DeliveryUpdateTask, and
 * each receipt of a known part to its campaign's DeliveryEventsHandler.
 */
public class SendingManager<C, S extends AbstractSms> {

    private static final Pattern RECEIPT_FIELD = Pattern.compile("(?:^|\\s)(id|stat|err):(\\S*)", Pattern.CASE_INSENSITIVE);

    private final DeliveryUpdateTask deliveryUpdateTask;
    protected final PropertiesCache propertiesCache;
    private MessagesCache<C, S> messagesCache;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final AtomicInteger roundRobin = new AtomicInteger();
    private final LinkedBlockingQueue<DeliveredConcatSms> deliveredParts = new LinkedBlockingQueue<>();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(daemon("Scheduler"));
    private final ExecutorService smppIo = Executors.newCachedThreadPool(daemon("SmppIo"));
    private final DefaultSmppClient smppClient = new DefaultSmppClient(smppIo, 4, scheduler);

    /** deliveryUpdateTask may be null: receipts then go only to the campaigns' DeliveryEventsHandlers. */
    public SendingManager(DeliveryUpdateTask deliveryUpdateTask, PropertiesCache propertiesCache) {
        this.deliveryUpdateTask = deliveryUpdateTask;
        this.propertiesCache = propertiesCache;
        this.messagesCache = new MessagesCache<C, S>(propertiesCache) { };
        scheduler.scheduleWithFixedDelay(this::flushDeliveredParts, 1, 1, TimeUnit.SECONDS);
        scheduler.scheduleWithFixedDelay(this::expireSentParts, 1, 1, TimeUnit.MINUTES);
    }

    private static ThreadFactory daemon(String threadName) {
        CustomThreadFactory factory = new CustomThreadFactory("SendingManager", threadName);
        return runnable -> {
            Thread thread = factory.newThread(runnable);
            thread.setDaemon(true);
            return thread;
        };
    }

    @Autowired(required = false)
    public void setMessagesCache(MessagesCache<C, S> messagesCache) {
        this.messagesCache = messagesCache;
    }

    /** Called by each sender before it sends an SMS of the campaign. */
    public void throttle(String campaignIdentifier, C throttleIdentifier) {
    }

    /** Closes the sessions of accounts that are gone or changed and binds the missing sessions of the others. */
    void refreshAccounts(Map<String, SmscAccountWrapper> wrappers) {
        accounts.entrySet().removeIf(entry -> {
            SmscAccountWrapper wrapper = wrappers.get(entry.getKey());
            boolean keep = wrapper != null && wrapper.sameAs(entry.getValue().wrapper);
            if (!keep) {
                entry.getValue().close();
            }
            return !keep;
        });
        wrappers.forEach((id, wrapper) -> accounts.computeIfAbsent(id, key -> new Account(wrapper)).bindMissing());
    }

    boolean hasBoundSession(String accountWrapperId) {
        Account account = accounts.get(accountWrapperId);
        for (int slot = 0; account != null && slot < account.sessions.length(); slot++) {
            SmppSession session = account.sessions.get(slot);
            if (session != null && session.isBound()) {
                return true;
            }
        }
        return false;
    }

    int sessionsOf(String accountWrapperId) {
        Account account = accounts.get(accountWrapperId);
        return account == null ? 0 : account.sessions.length();
    }

    /** A bound session among the campaign's accounts (round robin), or null when none is bound within the wait. */
    SessionRef getSession(Map<String, CampaignCapacity> capacities) throws InterruptedException {
        long deadline = System.currentTimeMillis() + propertiesCache.getSessionWaitTimeout();
        while (true) {
            List<SessionRef> bound = new ArrayList<>();
            capacities.forEach((id, capacity) -> {
                Account account = accounts.get(id);
                if (account != null) {
                    for (int slot = 0; slot < account.sessions.length() && slot < capacity.getMaxSessions(); slot++) {
                        SmppSession session = account.sessions.get(slot);
                        if (session != null && session.isBound()) {
                            bound.add(new SessionRef(account, session));
                        }
                    }
                }
            });
            if (!bound.isEmpty()) {
                return bound.get(Math.floorMod(roundRobin.getAndIncrement(), bound.size()));
            }
            if (System.currentTimeMillis() >= deadline) {
                return null;
            }
            Thread.sleep(100);
        }
    }

    void expectDelivery(MsgIdAccountIdPair key, SmsDeliveryReference<C, S> reference) {
        messagesCache.put(key, reference);
    }

    void destroy() {
        accounts.values().forEach(Account::close);
        accounts.clear();
        flushDeliveredParts();
        smppClient.destroy();
        smppIo.shutdownNow();
        scheduler.shutdownNow();
    }

    private void onDeliverSm(String accountId, DeliverSm deliverSm) {
        if ((deliverSm.getEsmClass() & SmppConstants.ESM_CLASS_MT_SMSC_DELIVERY_RECEIPT) == 0) {
            SBLogger.business.info("Ignoring a mobile-originated deliver_sm on account [" + accountId + "]");
            return;
        }
        Map<String, String> receipt = receipt(deliverSm);
        MsgIdAccountIdPair key = new MsgIdAccountIdPair(receipt.get("id"), accountId);
        delivered(key, messagesCache.remove(key), deliverSm, receipt);
    }

    @SuppressWarnings("unchecked")
    private void delivered(MsgIdAccountIdPair key, SmsDeliveryReference<C, S> reference, DeliverSm deliverSm,
                           Map<String, String> receipt) {
        if (reference == null) {
            messagesCache.handleDiscardingMessageDelivery(key, deliverSm);
        } else {
            DeliveryEventsHandler<C, S> handler = reference.getCampaignManager().configuration.getDeliveryEventsHandler();
            if (handler != null) {
                handler.handleDeliveredSms(reference.getCampaignManager(), reference.getSms(), key.getAccountId(),
                        key.getMsgId(), deliverSm);
            }
        }
        if (deliveryUpdateTask != null) {
            deliveredParts.add(new DeliveredConcatSms(key.getMsgId(), key.getAccountId(),
                    reference == null ? null : reference.getSms().getMsgId(),
                    reference == null ? null : reference.getCampaignManager().getIdentifier(),
                    receipt.get("stat"), receipt.get("err")));
        }
    }

    /** id, stat and err of a receipt's text; the receipted_message_id TLV wins over the text's id. */
    private static Map<String, String> receipt(DeliverSm deliverSm) {
        Map<String, String> fields = new ConcurrentHashMap<>();
        Matcher matcher = RECEIPT_FIELD.matcher(new String(deliverSm.getShortMessage(), StandardCharsets.ISO_8859_1));
        while (matcher.find()) {
            fields.putIfAbsent(matcher.group(1).toLowerCase(), matcher.group(2));
        }
        Tlv receiptedId = deliverSm.getOptionalParameter(SmppConstants.TAG_RECEIPTED_MSG_ID);
        try {
            if (receiptedId != null) {
                fields.put("id", receiptedId.getValueAsString());
            }
        } catch (Exception ex) {
            SBLogger.logOpsException(ex);
        }
        fields.putIfAbsent("id", "");
        return fields;
    }

    private void flushDeliveredParts() {
        ArrayList<DeliveredConcatSms> batch = new ArrayList<>();
        deliveredParts.drainTo(batch);
        if (!batch.isEmpty()) {
            try {
                deliveryUpdateTask.updateDeliveredSms(batch);
            } catch (Exception ex) {
                SBLogger.logOpsException(ex);
            }
        }
    }

    private void expireSentParts() {
        try {
            for (Map.Entry<MsgIdAccountIdPair, SmsDeliveryReference<C, S>> expired : messagesCache.removeExpired()) {
                DeliverSm receipt = messagesCache.handleDeliveryForSentMessageTimeout(expired.getValue());
                if (receipt != null) {
                    delivered(expired.getKey(), expired.getValue(), receipt, receipt(receipt));
                }
            }
        } catch (Exception ex) {
            SBLogger.logOpsException(ex);
        }
    }

    /** One SMSC account on one server and its sessions "<accountId>-<serverId>-<slot>". */
    private final class Account {
        final SmscAccountWrapper wrapper;
        final AtomicReferenceArray<SmppSession> sessions;
        final RateLimiter rateLimiter;

        Account(SmscAccountWrapper wrapper) {
            this.wrapper = wrapper;
            Integer max = wrapper.getMaximumNumberOfSessions();
            this.sessions = new AtomicReferenceArray<>(max == null ? 1 : Math.max(max, 0));
            this.rateLimiter = RateLimiter.of(wrapper.getMaxRate());
        }

        void bindMissing() {
            for (int slot = 0; slot < sessions.length(); slot++) {
                SmppSession session = sessions.get(slot);
                if (session != null && session.isBound()) {
                    continue;
                }
                if (session != null) {
                    session.destroy();
                }
                sessions.set(slot, null);
                String name = wrapper.getId() + "-" + slot;
                try {
                    SmppSessionConfiguration configuration = new SmppSessionConfiguration(SmppBindType.TRANSCEIVER,
                            wrapper.getAccount().getSystemId(), wrapper.getAccount().getPassword(), wrapper.getServer().getSystemType());
                    configuration.setName(name);
                    configuration.setHost(wrapper.getServer().getIp());
                    configuration.setPort(wrapper.getServer().getPort());
                    configuration.setConnectTimeout(propertiesCache.getConnectTimeout());
                    configuration.setBindTimeout(propertiesCache.getConnectTimeout());
                    configuration.setWindowSize(propertiesCache.getWindowSize());
                    configuration.setRequestExpiryTimeout(30000);
                    configuration.setWindowMonitorInterval(15000);
                    configuration.setCountersEnabled(false);
                    configuration.getLoggingOptions().setLogPdu(false);
                    configuration.getLoggingOptions().setLogBytes(false);
                    sessions.set(slot, smppClient.bind(configuration, new ReceiptHandler(wrapper.getAccount().getId())));
                    SBLogger.business.info("Bound SMPP session [" + name + "]");
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    return;
                } catch (Exception ex) {
                    SBLogger.business.error("Binding SMPP session [" + name + "] failed: " + ex);
                    return;
                }
            }
        }

        void close() {
            for (int slot = 0; slot < sessions.length(); slot++) {
                SmppSession session = sessions.getAndSet(slot, null);
                if (session != null) {
                    if (session.isBound()) {
                        session.unbind(1000);
                    }
                    session.destroy();
                }
            }
        }
    }

    /** A session handed to a sender. */
    final class SessionRef {
        private final Account account;
        private final SmppSession session;

        private SessionRef(Account account, SmppSession session) {
            this.account = account;
            this.session = session;
        }

        String name() {
            return session.getConfiguration().getName();
        }

        String accountId() {
            return account.wrapper.getAccount().getId();
        }

        SubmitSmResp submit(SubmitSm pdu) throws Exception {
            if (account.rateLimiter != null) {
                account.rateLimiter.acquire();
            }
            pdu.removeSequenceNumber();
            long timeout = account.wrapper.getSubmitTimeout();
            return session.submit(pdu, timeout > 0 ? timeout : 10000);
        }
    }

    private final class ReceiptHandler extends DefaultSmppSessionHandler {
        private final String accountId;

        ReceiptHandler(String accountId) {
            this.accountId = accountId;
        }

        @Override
        @SuppressWarnings("rawtypes")
        public PduResponse firePduRequestReceived(PduRequest request) {
            if (request instanceof DeliverSm) {
                try {
                    onDeliverSm(accountId, (DeliverSm) request);
                } catch (Exception ex) {
                    SBLogger.logOpsException(ex);
                }
            }
            return request.createResponse();
        }
    }
}
