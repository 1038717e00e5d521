// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.manager;

import com.vallator.smsbroker.cache.PropertiesCache;
import com.vallator.smsbroker.db.facade.DequeueFacade;
import com.vallator.smsbroker.db.facade.EnqueueFacade;
import com.vallator.smsbroker.logger.SBLogger;
import com.vallator.smsbroker.model.AbstractSms;
import com.vallator.smsbroker.model.CampaignCapacity;
import com.vallator.smsbroker.model.CampaignConfiguration;
import com.vallator.smsbroker.model.Sms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.ApplicationContext;

/**
 * The running campaigns. On each refresh it starts the new ones, stops (and drains) the ones gone, restarts the ones
 * whose threads, queues or rate changed and hands the others their new configuration.
 */
public class CampaignsBucket<C, S extends AbstractSms> {

    protected final ApplicationContext appContext;
    protected final SendingManager<C, S> sendingManager;
    protected final PropertiesCache propertiesCache;
    private final Map<String, CampaignManager<C, S>> campaignManagers = new HashMap<>();

    public CampaignsBucket(ApplicationContext appContext, SendingManager<C, S> sendingManager, PropertiesCache propertiesCache) {
        this.appContext = appContext;
        this.sendingManager = sendingManager;
        this.propertiesCache = propertiesCache;
    }

    /** Called instead of running a campaign none of whose SMSC accounts has a bound session. */
    public void handleCampaignWithNoAccounts(CampaignConfiguration<C> config) {
        SBLogger.business.error("Campaign [" + config.getIdentifier() + "] has no bound SMSC session: not running it");
    }

    synchronized void refresh(Map<String, CampaignConfiguration<C>> configurations) {
        campaignManagers.values().removeIf(CampaignManager::isStopped);
        campaignManagers.entrySet().removeIf(entry -> {
            if (!configurations.containsKey(entry.getKey())) {
                entry.getValue().shutdownAndDrain();
                return true;
            }
            return false;
        });
        configurations.forEach((id, config) -> {
            try {
                Map<String, CampaignCapacity> accounts = usableAccounts(config);
                CampaignManager<C, S> running = campaignManagers.get(id);
                if (accounts.isEmpty()) {
                    handleCampaignWithNoAccounts(config);
                    if (running != null) {
                        running.shutdownAndDrain();
                        campaignManagers.remove(id);
                    }
                } else if (running != null && !running.isCampaignShuttingdown() && running.configuration.sameShape(config)) {
                    running.update(config, accounts);
                } else {
                    if (running != null) {
                        running.shutdownAndDrain();
                    }
                    CampaignManager<C, S> manager = newCampaignManager();
                    campaignManagers.put(id, manager);
                    manager.start(config, accounts);
                }
            } catch (Exception ex) {
                SBLogger.business.error("Campaign [" + id + "] could not be started");
                SBLogger.logOpsException(ex);
            }
        });
    }

    synchronized void shutdownAll() {
        ArrayList<CampaignManager<C, S>> managers = new ArrayList<>(campaignManagers.values());
        campaignManagers.clear();
        managers.forEach(CampaignManager::shutdownAndDrain);
        for (CampaignManager<C, S> manager : managers) {
            try {
                manager.awaitStopped(propertiesCache.getShutdownCampaignManagerInterval() * 2L);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The configuration's accounts that have a bound session, each capped at the account's own session count. */
    private Map<String, CampaignCapacity> usableAccounts(CampaignConfiguration<C> config) {
        Map<String, CampaignCapacity> accounts = new LinkedHashMap<>();
        config.getSmscAccounts().forEach((id, capacity) -> {
            if (sendingManager.hasBoundSession(id)) {
                int sessions = sendingManager.sessionsOf(id);
                Integer wanted = capacity == null ? null : capacity.getMaxSessions();
                accounts.put(id, new CampaignCapacity(wanted == null ? sessions : Math.min(wanted, sessions)));
            }
        });
        return accounts;
    }

    /** The program's CampaignManager bean (a prototype) if it has one, else a plain CampaignManager. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private CampaignManager<C, S> newCampaignManager() {
        if (appContext.getBeanNamesForType(CampaignManager.class).length > 0) {
            return appContext.getBean(CampaignManager.class);
        }
        return new CampaignManager(appContext.getBean(DequeueFacade.class), appContext.getBean(EnqueueFacade.class),
                sendingManager, propertiesCache, Sms.class);
    }
}
