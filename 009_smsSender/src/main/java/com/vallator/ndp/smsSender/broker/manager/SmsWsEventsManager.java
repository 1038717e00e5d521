/*
 * Supplies the broker event manager with this service's SMSC accounts and its one campaign
 * configuration, and keeps the user and password caches current in preRefresh. newSmscAccounts
 * reads every account from the accounts facade and wraps each one, keyed by id.
 * newCampaignConfigs(accounts) then builds a single configuration from the WsPropertiesCache
 * campaign properties and gives it capacity on every account. postInit must run before any
 * configuration is built, since it creates the DummyCampaign instance that createCampaignConfig
 * puts into each configuration.
 */
package com.vallator.ndp.smsSender.broker.manager;

import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smsSender.broker.handler.SmsWsCampaignEventsHandler;
import com.vallator.ndp.smsSender.broker.handler.SmsWsDeliveryEventsHandler;
import com.vallator.ndp.smsSender.broker.handler.SmsWsDequeuerEventsHandler;
import com.vallator.ndp.smsSender.broker.handler.SmsWsProcessorEventsHandler;
import com.vallator.ndp.smsSender.broker.handler.SmsWsSenderEventsHandler;
import com.vallator.ndp.smsSender.broker.model.DummyCampaign;
import com.vallator.ndp.smsSender.broker.task.SmsWsCampaignRefreshTask;
import com.vallator.ndp.smsSender.cache.PasswordsCache;
import com.vallator.ndp.smsSender.cache.UsersCache;
import com.vallator.ndp.smsSender.cache.WsPropertiesCache;
import com.vallator.ndp.smsSender.executor.SmsLogExecutor;
import com.vallator.ndp.smsSender.facade.SMSCAccountsFacade;
import com.vallator.ndp.smsSender.models.SMSCAccountModel;
import com.vallator.ndp.smsSender.service.SmsQueue;
import com.vallator.smsbroker.cache.PropertiesCache;
import com.vallator.smsbroker.manager.CampaignsBucket;
import com.vallator.smsbroker.manager.SBEventManager;
import com.vallator.smsbroker.manager.SendingManager;
import com.vallator.smsbroker.model.CampaignCapacity;
import com.vallator.smsbroker.model.CampaignConfiguration;
import com.vallator.smsbroker.model.Sms;
import com.vallator.smsbroker.model.SmscAccount;
import com.vallator.smsbroker.model.SmscAccountWrapper;
import com.vallator.smsbroker.model.SmscServer;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.springframework.stereotype.Component;

@Component
public class SmsWsEventsManager extends SBEventManager<DummyCampaign, Sms> {

    /**
     * Shared campaign object, null until postInit assigns it; every configuration built afterwards
     * carries this same instance.
     */
    private       DummyCampaign    campaign;
    private       SMSCAccountsFacade smscAccountsFacade;
    private final WsPropertiesCache      wsPropertiesCache;
    private final SmsQueue               smsQueue;
    private final SmsLogExecutor         smsLogExecutor;
    private final UsersCache             usersCache;
    private final PasswordsCache         passwordsCache;

    /**
     * Epoch milliseconds of the last PasswordsCache reset. Starting at zero makes the first
     * preRefresh reset the cache, because current time minus zero exceeds any Integer interval.
     */
    private long lastPasswordsCacheRefresh = 0L;

    /**
     * The first four dependencies go to the SBEventManager parent; the rest are kept for building
     * accounts, configurations and handlers.
     */
    public SmsWsEventsManager(ScheduledThreadPoolExecutor scheduledTasksPool, CampaignsBucket<DummyCampaign, Sms> campaignsBucket, SendingManager<DummyCampaign, Sms> sendingManager, PropertiesCache propertiesCache, SMSCAccountsFacade smscAccountsFacade, WsPropertiesCache wsPropertiesCache, SmsQueue smsQueue, SmsLogExecutor smsLogExecutor, UsersCache usersCache, PasswordsCache passwordsCache) {
        super(scheduledTasksPool, campaignsBucket, sendingManager, propertiesCache);
        this.smscAccountsFacade = smscAccountsFacade;
        this.wsPropertiesCache = wsPropertiesCache;
        this.smsQueue = smsQueue;
        this.smsLogExecutor = smsLogExecutor;
        this.usersCache = usersCache;
        this.passwordsCache = passwordsCache;
    }

    @Override
    public HashMap<String, CampaignConfiguration<DummyCampaign>> newCampaignConfigs() {
        // Returns an empty map; configurations are produced only by the overload below that
        // receives the SMSC accounts.
        return new HashMap();
    }

    @Override
    public HashMap<String, SmscAccountWrapper> newSmscAccounts() {
        // Get list of SMSC accounts.
        HashMap<String, SmscAccountWrapper> hashmap = new HashMap();
        // Any exception, whether from the facade or from building a wrapper, is logged and the map
        // built so far is returned. A failure partway therefore yields the accounts read before
        // it, or an empty map.
        try {
            List<SMSCAccountModel> smscAccounts = smscAccountsFacade.getAllSMSCAccounts();
            for (SMSCAccountModel smscAccount : smscAccounts) {
                String id = smscAccount.getId();
                String ip = smscAccount.getSmscIp();
                Integer port = smscAccount.getSmscPort();
                String systemId = smscAccount.getSystemId();
                String password = smscAccount.getPassword();
                String systemType = smscAccount.getSystemType();
                Integer maxNumberOfSessions = smscAccount.getMaxNumberOfSessions();
                Integer maxRate = smscAccount.getMaxRate();
                // Create new account and add to the list.
                SmscAccountWrapper acc = new SmscAccountWrapper(new SmscAccount(id, id, systemId, password),
                        new SmscServer(ip.concat(":" + port), ip, port, systemType),
                        500L, maxNumberOfSessions, maxRate);
                // If two wrappers share an id, the later one in list order overwrites the earlier.
                hashmap.put(acc.getId(), acc);
            }
        } catch (Exception ex) {
            NDPLogger.error("Exception while getting SMSC accounts.", ex);
        }

        return hashmap;
    }

    @Override
    public void postInit() {
        NDPLogger.info("Initializing Application...");
        // createCampaignConfig reads this field, so a configuration built before postInit would
        // hold null as its campaign.
        campaign = new DummyCampaign();
    }

    @Override
    public boolean preRefresh() {
        try {
            // If this throws, the password interval check below is skipped for this call.
            usersCache.refresh();
            // Users reload on every call, but passwords clear only when more milliseconds than the
            // configured interval have passed. With an interval of 60000 and a last reset at
            // t=1000, the first call after t=61000 clears them.
            if((System.currentTimeMillis() - lastPasswordsCacheRefresh) > wsPropertiesCache.getAuthenticatedUsersRefreshInterval()) {
                // The timestamp is taken before the reset, so the next interval is counted from
                // the start of this reset.
                lastPasswordsCacheRefresh = System.currentTimeMillis();
                passwordsCache.reset();
            }
        } catch (NDPException e) {
            NDPLogger.error("Error refreshing users", e);
        }
        // Returns true whether or not the users reload succeeded.
        return true;
    }

    @Override
    public void postRefresh() {
    }

    @Override
    public HashMap<String, CampaignConfiguration<DummyCampaign>> newCampaignConfigs(HashMap<String, SmscAccountWrapper> newSmscAccounts) {

        // Each account is added under its map key with a capacity equal to its maximum number of
        // sessions; an empty account map leaves this configuration with no accounts.
        CampaignConfiguration<DummyCampaign> campConfig = createCampaignConfig();

        // Assign all smsc accounts to the campaign configuration.
        newSmscAccounts.forEach((k, v) -> campConfig.addSmscAccount(k, new CampaignCapacity(v.getMaximumNumberOfSessions())));

        // Create campaigns map.
        HashMap<String, CampaignConfiguration<DummyCampaign>> campaigns = new HashMap<>();
        // The returned map always holds exactly this one configuration, keyed by the identifier
        // from the campaign properties.
        campaigns.put(campConfig.getIdentifier(), campConfig);

        return campaigns;
    }

    @Override
    public void postDestroy() {
    }

    /**
     * Reads the campaign properties afresh from WsPropertiesCache on each call. It wires new
     * handler instances for campaign, dequeuer, processor, sender and delivery events, plus a new
     * refresh task. The dequeuer, processor and sender handlers share the injected SmsLogExecutor.
     */
    private CampaignConfiguration<DummyCampaign> createCampaignConfig() {
        // Create a campaign configuration.
        final CampaignConfiguration<DummyCampaign> config = new CampaignConfiguration<>(
                wsPropertiesCache.getCampaignProperties().getIdentifier(),
                campaign,
                wsPropertiesCache.getCampaignProperties().getRate(),
                wsPropertiesCache.getCampaignProperties().getDequeuersCount(),
                wsPropertiesCache.getCampaignProperties().getProcessorsCount(),
                wsPropertiesCache.getCampaignProperties().getSendersCount(),
                wsPropertiesCache.getCampaignProperties().getProcessorsQueueSize(),
                wsPropertiesCache.getCampaignProperties().getSendersQueueSize(),
                0, "",
                new SmsWsCampaignEventsHandler(),
                new SmsWsDequeuerEventsHandler(wsPropertiesCache, smsQueue, smsLogExecutor),
                new SmsWsProcessorEventsHandler(smsLogExecutor),
                new SmsWsSenderEventsHandler(smsLogExecutor, wsPropertiesCache),
                new SmsWsDeliveryEventsHandler(),
                new SmsWsCampaignRefreshTask(),
                wsPropertiesCache.getCampaignProperties().getRefreshInterval(),
                wsPropertiesCache.getCampaignProperties().getRefreshIntervalTimeUnit()
        );

        // The dequeuer interval and its time unit are set on the configuration before it is
        // returned, so newCampaignConfigs receives them already applied.
        config.setDequeuersInterval(wsPropertiesCache.getCampaignProperties().getDequeuersInterval());
        config.setDequeuersIntervalTimeunit(wsPropertiesCache.getCampaignProperties().getDequeuersIntervalTimeUnit());
        return config;
    }
}
