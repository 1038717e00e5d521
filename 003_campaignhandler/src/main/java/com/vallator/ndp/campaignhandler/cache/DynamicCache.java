/*
 * Holds mutable runtime state for campaign handling, reached through one lazily created shared
 * instance. Per-campaign shutdown flags and campaign models live in concurrent maps keyed by
 * campaign id, so handler threads can read and write them without extra locking. A campaign with
 * no stored flag reads as KEEP_RUNNING, so removing a flag returns it to that default. The source
 * id and the id counter are static, so they are shared by every instance and not just the one from
 * getDynamicCache.
 */
package com.vallator.ndp.campaignhandler.cache;

import com.vallator.ndp.campaignhandler.defines.CampaignHandlerDefines;
import com.vallator.ndp.campaignhandler.manager.HandlersBucket;
import com.vallator.ndp.common.models.database.AdmCampaignsModel;

import java.util.concurrent.ConcurrentHashMap;

public class DynamicCache {

    /**
     * Stays null until the first getDynamicCache call creates the shared instance.
     */
    static DynamicCache dc = null;
    private static int sourceID;
    /**
     * The constructor does not set this, so it stays null until setActiveCampaignHandlers is
     * called.
     */
    private HandlersBucket activeCampaignHandlers;

    /**
     * The Campaigns shutdown flags: used to indicate which campaigns were shut down
     */
    private ConcurrentHashMap<Integer, Integer> campaignsShutdownFlags;
    /**
     * Campaign models keyed by their campaign id. A second model with the same id replaces the
     * first.
     */
    private ConcurrentHashMap<Integer, AdmCampaignsModel> campaignsMap;
    private static int uniqueId = 0;

    public DynamicCache() {
        campaignsShutdownFlags = new ConcurrentHashMap<>();
        campaignsMap = new ConcurrentHashMap<>();
    }

    /**
     * Synchronized so that threads making the first call together cannot each create and return a
     * different instance.
     */
    public static synchronized DynamicCache getDynamicCache() {
        if (dc == null) {
            dc = new DynamicCache();
        }
        return dc;
    }

    /**
     * Returns KEEP_RUNNING when no flag is stored for the id, otherwise the stored value.
     */
    public int getCampaignsShutdownFlag(int camapignId) {
        return campaignsShutdownFlags.get(camapignId) == null ? CampaignHandlerDefines.CAMPAIGN_SHUTDOWN_SIGNAL.KEEP_RUNNING : campaignsShutdownFlags.get(camapignId);
    }

    /**
     * add a shut down flag
     */
    public void putInCampaignsShutdownFlags(int campaignId, int flag) {
        this.campaignsShutdownFlags.put(campaignId, flag);
    }

    /**
     * remove a shut down flag
     *
     * @param campaignID the campaign id of the flag to remove
     */
    public void removeShutdownFlag(int campaignID) {
        this.campaignsShutdownFlags.remove(campaignID);
    }

    /**
     * get str representation of the shutdown flags
     */
    public String getShutDownFlagKeys() {
        // Gives only the campaign ids that have a flag, in the map's iteration order (for example
        // "[3, 7]"), not the flag values.
        return this.campaignsShutdownFlags.keySet().toString();
    }

    public ConcurrentHashMap<Integer, Integer> getCampaignsShutdownFlags() {
        // Returns the live map, so changes made by the caller change the cache itself.
        return this.campaignsShutdownFlags;
    }

    public void setCampaignsShutdownFlags(ConcurrentHashMap<Integer, Integer> campaignsShutdownFlags) {
        this.campaignsShutdownFlags = campaignsShutdownFlags;
    }

    private static DynamicCache getDc() {
        return dc;
    }

    private static void setDc(DynamicCache dc) {
        DynamicCache.dc = dc;
    }

    public static int getSourceID() {
        return sourceID;
    }

    public static void setSourceID(int SID) {
        sourceID = SID;
    }

    public ConcurrentHashMap<Integer, AdmCampaignsModel> getCampaignsMap() {
        return campaignsMap;
    }

    public void setCampaignsMap(ConcurrentHashMap<Integer, AdmCampaignsModel> campaignsMap) {
        this.campaignsMap = campaignsMap;
    }

    public void AddToCampaignsMap(AdmCampaignsModel campaign) {
        // Keyed by campaign.getCampaignId(), so a null campaign throws NullPointerException.
        campaignsMap.put(campaign.getCampaignId(), campaign);
    }

    /**
     * Returns the counter before incrementing it, reduced modulo 999999. Values run from 0 to
     * 999998 and then wrap: a counter of 999998 gives 999998, and 999999 gives 0.
     */
    public static synchronized int getUniqueId() {
        return uniqueId++ % 999999;
    }

    public HandlersBucket getActiveCampaignHandlers() {
        return activeCampaignHandlers;
    }

    public void setActiveCampaignHandlers(HandlersBucket activeCampaignHandlers) {
        this.activeCampaignHandlers = activeCampaignHandlers;
    }

    /**
     * The next getUniqueId call returns this value modulo 999999.
     */
    public static void setUniqueId(int uniqueId) {
        DynamicCache.uniqueId = uniqueId;
    }
}
