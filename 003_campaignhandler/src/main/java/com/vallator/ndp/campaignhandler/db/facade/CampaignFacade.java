/*
 * Turns campaign rows read through AdmCampaignsService into campaign handlers, loads campaigns
 * into the shared DynamicCache, and passes the dial-batch, distribution, partition and cleanup
 * calls straight to CampaignService. The two handler-building methods share one flow: query
 * campaigns, swap in the critical queue name for critical campaigns, build a HandlerConfiguration,
 * and pick the open-ended or ended handler class by the same properties flag that filtered the
 * query. Each then adds the campaign to the cache and writes status 10 back. The cache-filling
 * overloads repeat the queue swap and cache insert for current and immediate campaigns, and one of
 * them first registers the HandlersBucket with the cache.
 */
package com.vallator.ndp.campaignhandler.db.facade;

import com.vallator.ndp.campaignhandler.cache.DynamicCache;
import com.vallator.ndp.campaignhandler.cache.PropertiesCache;
import com.vallator.ndp.campaignhandler.db.service.CampaignService;
import com.vallator.ndp.campaignhandler.manager.CampaignHandler;
import com.vallator.ndp.campaignhandler.manager.EndedCampaignHandler;
import com.vallator.ndp.campaignhandler.manager.HandlersBucket;
import com.vallator.ndp.campaignhandler.manager.OpenEndedCampaignHandler;
import com.vallator.ndp.campaignhandler.model.HandlerConfiguration;
import com.vallator.ndp.common.cache.AdmInternalUsersCache;
import com.vallator.ndp.common.cache.LkForbiddenCache;
import com.vallator.ndp.common.defines.Defines;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmCampaignsModel;
import com.vallator.ndp.common.models.database.B2bOtfDialInfoModel;
import com.vallator.ndp.common.services.AdmCampaignsService;
import com.vallator.smsbroker.db.facade.EnqueueFacade;
import com.vallator.smsbroker.model.Sms;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

//Transactional facade over campaign db operations; the synchronized methods serialize
// campaign initialization and cache filling.

@Component
@Transactional
public class CampaignFacade {

    @Autowired
    AdmCampaignsService admCampaignsService;

    /**
     * Set once through the constructor; every pass-through method below delegates to it.
     */
    private final CampaignService campaignQueueService;

    /**
     * enqueueFacade, hSmsFacade, internalUsersCache and lkForbiddenCache are not used by this
     * class directly, only handed to each handler it builds.
     */
    @Autowired
    EnqueueFacade<Sms> enqueueFacade;

    @Autowired
    HSmsFacade hSmsFacade;

    @Autowired
    PropertiesCache propertiesCache;

    @Autowired
    AdmInternalUsersCache internalUsersCache;

    @Autowired
    LkForbiddenCache lkForbiddenCache;

    @Autowired
    public CampaignFacade(CampaignService campaignQueueService) {
        this.campaignQueueService = campaignQueueService;
    }

    /**
     * Failures are logged and recorded by the service and reach the caller as an NDPException.
     */
    public ArrayList<B2bOtfDialInfoModel> getOTFDialsBatch(int campaignID, String lastDigitIncrement) throws NDPException {
        return campaignQueueService.getOTFDialsBatch(campaignID, lastDigitIncrement);
    }

    /**
     * Returns null when the service caught an error, so callers must check before unboxing.
     */
    public Integer distributeCampaign(int campaignID) {
        return campaignQueueService.distributeCampaign(campaignID);
    }

    /**
     * Errors are logged and recorded by the service but not rethrown, so this returns normally
     * either way.
     */
    public void dropOtfPartition(int campaignID) {
        campaignQueueService.dropOtfPartition(campaignID);
    }

    /**
     * Like dropOtfPartition, a failure is recorded by the service and does not reach the caller.
     */
    public void cleanFinishedCampaigns() {
        campaignQueueService.cleanFinishedCampaigns();
    }

    /**
     * Unlike the other pass-through methods, exceptions from the dao propagate to the caller
     * unchanged.
     */
    public void getCampaignsConfiguration() {
        campaignQueueService.getCampaignsConfiguration();
    }

    /**
     * Builds handlers for campaigns matched by the literal arguments 4 and 3, the distribute pace
     * type and the open-ended flag; returns an empty list when the query finds none.
     */
    public synchronized List<CampaignHandler> getCurrentActiveCampaigns() {

        List<CampaignHandler> campaignHandlers = new ArrayList<>();

        List<AdmCampaignsModel> activeCampaigns = admCampaignsService.getCurrentCampaignsByStatusAndTypeAndPaceType(
                4,
                3,
                Defines.LK_CAMPAIGN_PACE_TYPE.distribute,
                propertiesCache.getIsOpenEndedEngine());
        HandlerConfiguration campaignConfig;
        // Each campaign gets its own try, so a failing campaign is logged and skipped while the
        // rest still get handlers.
        for (AdmCampaignsModel campaign :
                activeCampaigns) {
            try {

                // The override changes the model itself before the configuration is built, so the
                // handler config, the handler and the cache entry all see the critical queue name;
                // a null or "0" setting keeps the campaign's own queue.
                if (campaign.getIsCritical() && propertiesCache.getIsCriticalPrc() != null && !propertiesCache.getIsCriticalPrc().equals("0")) {
                    //critical campaigns use the configured critical queue
                    campaign.setQueueName(propertiesCache.getIsCriticalPrc());
                }

                NDPLogger.info("Initiating Configurations for Campaign : " + campaign.getName() + "(" + campaign.getCampaignId() + ")");
                campaignConfig = new HandlerConfiguration(
                        campaign.getCampaignId().toString(),
                        campaign.getHandlersCount(),
                        campaign.getPaceRate(),
                        campaign.getQueueName());

                CampaignHandler campaignHandler = null;
                NDPLogger.info("Initializing Campaign : " + campaign.getName() + "(" + campaign.getCampaignId() + ")");
                // The same flag that filtered the query picks the handler class; both classes
                // receive this facade together with the shared services and caches.
                if (propertiesCache.getIsOpenEndedEngine()) {
                    campaignHandler = new OpenEndedCampaignHandler(campaignConfig, this, admCampaignsService, campaign, enqueueFacade, hSmsFacade, propertiesCache, internalUsersCache, lkForbiddenCache);
                } else {
                    campaignHandler = new EndedCampaignHandler(campaignConfig, this, admCampaignsService, campaign, enqueueFacade, hSmsFacade, propertiesCache, internalUsersCache, lkForbiddenCache);
                }

                // The handler is added before the cache insert and status update, so if either of
                // those throws the handler is still returned even though the status was not
                // written.
                campaignHandlers.add(campaignHandler);
                DynamicCache.getDynamicCache().AddToCampaignsMap(campaign); // a campaign that turned ready after the cache was filled

                // Writes status 10 for the campaign once its handler exists.
                admCampaignsService.updateCampaignWithStatus(campaign.getCampaignId(), 10);
            } catch (Throwable e) {
                NDPLogger.error("Exception initializing Campaigns ", e);
            }
        }
        return campaignHandlers;
    }

    /**
     * Same flow as getCurrentActiveCampaigns, but the query takes 4 and 10 with no pace type; each
     * loaded campaign still gets status 10 written again.
     */
    public synchronized List<CampaignHandler> getInitActiveCampaigns() {

        List<CampaignHandler> campaignHandlers = new ArrayList<>();
        NDPLogger.info("Start retreiving  Campaigns with isOpenEnded is: " + propertiesCache.getIsOpenEndedEngine());
        List<AdmCampaignsModel> activeCampaigns = admCampaignsService.getCurrentCampaignsByStatusAndType(
                4,
                10,
                propertiesCache.getIsOpenEndedEngine());
        HandlerConfiguration campaignConfig;
        for (AdmCampaignsModel campaign :
                activeCampaigns) {
            try {

                NDPLogger.info("Initiating Configurations for Campaign : " + campaign.getName() + "(" + campaign.getCampaignId() + ")");

                if (campaign.getIsCritical() && propertiesCache.getIsCriticalPrc() != null && !propertiesCache.getIsCriticalPrc().equals("0")) {
                    //critical campaigns use the configured critical queue
                    campaign.setQueueName(propertiesCache.getIsCriticalPrc());
                }

                campaignConfig = new HandlerConfiguration(
                        campaign.getCampaignId().toString(),
                        campaign.getHandlersCount(),
                        campaign.getPaceRate(),
                        campaign.getQueueName());

                CampaignHandler campaignHandler = null;
                NDPLogger.info("Initializing Campaign : " + campaign.getName() + "(" + campaign.getCampaignId() + ")");
                if (propertiesCache.getIsOpenEndedEngine()) {
                    campaignHandler = new OpenEndedCampaignHandler(campaignConfig, this, admCampaignsService, campaign, enqueueFacade, hSmsFacade, propertiesCache, internalUsersCache, lkForbiddenCache);
                } else {
                    campaignHandler = new EndedCampaignHandler(campaignConfig, this, admCampaignsService, campaign, enqueueFacade, hSmsFacade, propertiesCache, internalUsersCache, lkForbiddenCache);
                }

                campaignHandlers.add(campaignHandler);
                DynamicCache.getDynamicCache().AddToCampaignsMap(campaign); // a campaign that turned ready after the cache was filled

                admCampaignsService.updateCampaignWithStatus(campaign.getCampaignId(), 10);
            } catch (Throwable e) {
                NDPLogger.error("Exception initializing Campaigns ", e);
            }
        }
        return campaignHandlers;

    }

    /**
     * The bucket is set on DynamicCache after the query and before any campaign is added, so it is
     * registered even when the query returns no campaigns.
     */
    public synchronized void fillCampaignsCache(HandlersBucket activeCampaignsHandler) {

        List<AdmCampaignsModel> activeCampaigns = admCampaignsService.getCurrentAndImmediateCampaigns();

        DynamicCache.getDynamicCache().setActiveCampaignHandlers(activeCampaignsHandler);

        for (AdmCampaignsModel campaign : activeCampaigns) {

            // There is no try here, so an exception on one campaign stops the fill and leaves the
            // campaigns added before it in the cache.
            if (campaign.getIsCritical() && propertiesCache.getIsCriticalPrc() != null && !propertiesCache.getIsCriticalPrc().equals("0")) {
                //critical campaigns use the configured critical queue
                campaign.setQueueName(propertiesCache.getIsCriticalPrc());
            }

            DynamicCache.getDynamicCache().AddToCampaignsMap(campaign);
        }
    }

    /**
     * Refreshes only the campaigns map with the same queue override and leaves the registered
     * handler bucket untouched.
     */
    public synchronized void fillCampaignsCache() {

        List<AdmCampaignsModel> activeCampaigns = admCampaignsService.getCurrentAndImmediateCampaigns();

        for (AdmCampaignsModel campaign : activeCampaigns) {

            if (campaign.getIsCritical() && propertiesCache.getIsCriticalPrc() != null && !propertiesCache.getIsCriticalPrc().equals("0")) {
                //critical campaigns use the configured critical queue
                campaign.setQueueName(propertiesCache.getIsCriticalPrc());
            }

            DynamicCache.getDynamicCache().AddToCampaignsMap(campaign);
        }
    }
}
