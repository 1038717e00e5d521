/*
 * Handler for campaigns of the ENDED kind. Its dequeuers are EndedCampaignDequeuer tasks. Its
 * shutdown first removes the handler from the active-handler registry and drops the campaign's
 * shutdown flag in DynamicCache, then stops the three pools through the base class. After that it
 * sets the campaign status to 11 only when the stop was caused by the FINISHED signal and the
 * cached status is neither 9 nor 12. The shutdown flag is read before it is removed, because that
 * value decides the final status update.
 */
package com.vallator.ndp.campaignhandler.manager;

import com.vallator.ndp.campaignhandler.cache.DynamicCache;
import com.vallator.ndp.campaignhandler.cache.PropertiesCache;
import com.vallator.ndp.campaignhandler.db.facade.CampaignFacade;
import com.vallator.ndp.campaignhandler.db.facade.HSmsFacade;
import com.vallator.ndp.campaignhandler.defines.CampaignHandlerDefines;
import com.vallator.ndp.campaignhandler.model.HandlerConfiguration;
import com.vallator.ndp.campaignhandler.task.EndedCampaignDequeuer;
import com.vallator.ndp.common.cache.AdmInternalUsersCache;
import com.vallator.ndp.common.cache.LkForbiddenCache;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmCampaignsModel;
import com.vallator.ndp.common.services.AdmCampaignsService;
import com.vallator.smsbroker.db.facade.EnqueueFacade;
import com.vallator.smsbroker.model.Sms;

public class EndedCampaignHandler extends CampaignHandler{

    /**
     * These fields shadow the base class's configuration and campaignModel. The base
     * setCampaignModel changes only the base copy, not these.
     */
    HandlerConfiguration configuration;
    AdmCampaignsModel campaignModel;
    AdmCampaignsService admCampaignsService;
    AdmInternalUsersCache internalUsersCache;

    public EndedCampaignHandler(HandlerConfiguration configuration,
                                CampaignFacade campaignQueueFacade,
                                AdmCampaignsService admCampaignsService,
                                AdmCampaignsModel admCampaignsModel,
                                EnqueueFacade<Sms> enqueueFacade,
                                HSmsFacade hSmsFacade,
                                PropertiesCache propertiesCache,
                                AdmInternalUsersCache internalUsersCache,
                                LkForbiddenCache lkForbiddenCache) {

        super(configuration,
            campaignQueueFacade,
            admCampaignsModel,
            enqueueFacade,
            hSmsFacade,
            propertiesCache,lkForbiddenCache);

        this.campaignModel = admCampaignsModel;
        this.configuration =  configuration;
        this.admCampaignsService = admCampaignsService;
        this.internalUsersCache = internalUsersCache;
    }

    @Override
    protected Runnable createDequeuer(){
        // A new dequeuer is built for each scheduled slot, and every one shares this handler and
        // its facade and caches.
        return new EndedCampaignDequeuer(this,this.campaignQueueFacade,this.internalUsersCache,this.propertiesCache);
    }

    @Override
    public void shutdown(){
        // Must be captured before removeShutdownFlag below clears it, because the status decision
        // at the end depends on it.
        int shutdownFlag = DynamicCache.getDynamicCache().getCampaignsShutdownFlag(this.campaignModel.getCampaignId());
        try {
            // Failures here are only logged, so shutdown still reaches the pool stops.
            DynamicCache.getDynamicCache().getActiveCampaignHandlers().removeHandler(this);
        }catch (Exception ex){
            NDPLogger.error("Remove from HandlerMap Exception", ex);
        }finally {
            NDPLogger.info("Campaign handlers Map after removing is ["+
                    DynamicCache.getDynamicCache().getActiveCampaignHandlers().handlerKeys());
        }
        try {
            // With the flag removed, the campaign no longer has a cached shutdown signal, and the
            // final decision relies on the value captured above.
            DynamicCache.getDynamicCache().removeShutdownFlag(this.campaignModel.getCampaignId());
        }catch(Exception ex){
            NDPLogger.error("Remove from shutdownFlag Exception", ex);
        }finally {
            NDPLogger.info("shutdownFlag Map after removing is ["+
                    DynamicCache.getDynamicCache().getShutDownFlagKeys()+"]");
        }
        // Stops the dequeuer, replacer and enqueuer pools in order and waits for each.
        super.shutdown();

        /*
         * Set status 11 only when the campaign is in neither status 9 nor 12
         * and the handler stopped because of the FINISHED signal
         */
        Integer campaignStatus = DynamicCache.getDynamicCache().getCampaignsMap().get(this.campaignModel.getCampaignId()).getStatus();
        // Examples: cached status 5 with FINISHED updates to 11. Status 9 with FINISHED, or status
        // 5 with STOPPED or PAUSED, leaves the status alone.
        if((campaignStatus.intValue() != 12 && campaignStatus.intValue() != 9)
                && shutdownFlag == CampaignHandlerDefines.CAMPAIGN_SHUTDOWN_SIGNAL.FINISHED){
            // The call also receives 9 and 12 as the statuses to leave unchanged.
            this.admCampaignsService.updateCampaignStatusIfNotEqual(this.campaignModel.getCampaignId(),
                    11,
                    new Integer[]{9, 12});
        }
    }
}
