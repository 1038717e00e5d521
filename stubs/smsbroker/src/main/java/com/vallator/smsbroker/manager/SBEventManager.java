// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.manager;

import com.vallator.smsbroker.cache.PropertiesCache;
import com.vallator.smsbroker.logger.SBLogger;
import com.vallator.smsbroker.model.AbstractSms;
import com.vallator.smsbroker.model.CampaignConfiguration;
import com.vallator.smsbroker.model.SmscAccountWrapper;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.context.SmartLifecycle;

/**
 * The program's hooks into the engine's refresh loop. When the context has started: postInit(), then every
 * smsbroker.refresh-interval ms on scheduledTasksPool: preRefresh() (false: skip this refresh), newSmscAccounts() (the
 * sessions follow them), newCampaignConfigs(accounts) (the campaigns follow them), postRefresh(). When the context
 * stops: the campaigns stop and drain, the sessions close, then postDestroy().
 */
public abstract class SBEventManager<C, S extends AbstractSms> implements SmartLifecycle {

    protected final ScheduledThreadPoolExecutor scheduledTasksPool;
    protected final CampaignsBucket<C, S> campaignsBucket;
    protected final SendingManager<C, S> sendingManager;
    protected final PropertiesCache propertiesCache;
    private volatile ScheduledFuture<?> refreshTask;

    public SBEventManager(ScheduledThreadPoolExecutor scheduledTasksPool, CampaignsBucket<C, S> campaignsBucket,
                          SendingManager<C, S> sendingManager, PropertiesCache propertiesCache) {
        this.scheduledTasksPool = scheduledTasksPool;
        this.campaignsBucket = campaignsBucket;
        this.sendingManager = sendingManager;
        this.propertiesCache = propertiesCache;
    }

    public abstract HashMap<String, SmscAccountWrapper> newSmscAccounts();

    public abstract HashMap<String, CampaignConfiguration<C>> newCampaignConfigs();

    /** The campaigns to run, by identifier; their accounts are keys of newSmscAccounts. */
    public HashMap<String, CampaignConfiguration<C>> newCampaignConfigs(HashMap<String, SmscAccountWrapper> newSmscAccounts) {
        return newCampaignConfigs();
    }

    /** false: skip this refresh. */
    public boolean preRefresh() {
        return true;
    }

    public void postRefresh() {
    }

    public void postInit() {
    }

    public void postDestroy() {
    }

    public synchronized void refresh() {
        try {
            if (!preRefresh()) {
                SBLogger.business.info("Refresh skipped");
                return;
            }
            HashMap<String, SmscAccountWrapper> accounts = newSmscAccounts();
            sendingManager.refreshAccounts(accounts == null ? new HashMap<>() : accounts);
            HashMap<String, CampaignConfiguration<C>> configurations = newCampaignConfigs(accounts == null ? new HashMap<>() : accounts);
            campaignsBucket.refresh(configurations == null ? new HashMap<>() : configurations);
            postRefresh();
        } catch (Exception ex) {
            SBLogger.business.error("Refresh failed");
            SBLogger.logOpsException(ex);
        }
    }

    @Override
    public void start() {
        postInit();
        refreshTask = scheduledTasksPool.scheduleWithFixedDelay(this::refresh, 0, propertiesCache.getRefreshInterval(), TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void stop() {
        refreshTask.cancel(false);
        campaignsBucket.shutdownAll();
        sendingManager.destroy();
        postDestroy();
        refreshTask = null;
    }

    @Override
    public boolean isRunning() {
        return refreshTask != null;
    }
}
