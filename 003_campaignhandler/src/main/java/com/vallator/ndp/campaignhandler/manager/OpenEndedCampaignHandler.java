/*
 * Runs one open-ended campaign. It hands out an OpenEndedCampaignDequeuer as its worker, and
 * shutdown() tears the handler down in a fixed order. First it reads the campaign's shutdown flag
 * from DynamicCache. Next it removes itself from the active-handler map and removes the flag, then
 * runs the base shutdown. Finally the saved flag decides whether the campaign's OTF partition is
 * dropped and whether the campaign's status is changed.
 */
package com.vallator.ndp.campaignhandler.manager;

import com.vallator.ndp.campaignhandler.cache.DynamicCache;
import com.vallator.ndp.campaignhandler.cache.PropertiesCache;
import com.vallator.ndp.campaignhandler.db.facade.CampaignFacade;
import com.vallator.ndp.campaignhandler.db.facade.HSmsFacade;
import com.vallator.ndp.campaignhandler.defines.CampaignHandlerDefines;
import com.vallator.ndp.campaignhandler.model.HandlerConfiguration;
import com.vallator.ndp.campaignhandler.task.OpenEndedCampaignDequeuer;
import com.vallator.ndp.common.cache.AdmInternalUsersCache;
import com.vallator.ndp.common.cache.LkForbiddenCache;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmCampaignsModel;
import com.vallator.ndp.common.services.AdmCampaignsService;
import com.vallator.smsbroker.db.facade.EnqueueFacade;
import com.vallator.smsbroker.model.Sms;

public class OpenEndedCampaignHandler extends CampaignHandler {
	/**
	 * Subclass copies of arguments also passed to super: configuration supplies the identifier
	 * parsed in dropOTFPartition, and campaignModel supplies the campaign id used as the
	 * DynamicCache key in shutdown().
	 */
	HandlerConfiguration configuration;
	AdmCampaignsModel campaignModel;
	AdmCampaignsService admCampaignsService;
	AdmInternalUsersCache internalUsersCache;

	public OpenEndedCampaignHandler(HandlerConfiguration configuration, CampaignFacade campaignQueueFacade,
			AdmCampaignsService admCampaignsService, AdmCampaignsModel admCampaignsModel,
			EnqueueFacade<Sms> enqueueFacade, HSmsFacade hSmsFacade, PropertiesCache propertiesCache,
			AdmInternalUsersCache internalUsersCache, LkForbiddenCache lkForbiddenCache) {
		super(configuration, campaignQueueFacade, admCampaignsModel, enqueueFacade, hSmsFacade, propertiesCache,
				lkForbiddenCache);
		this.campaignModel = admCampaignsModel;
		this.configuration = configuration;
		this.admCampaignsService = admCampaignsService;
		this.internalUsersCache = internalUsersCache;
	}

	@Override
	protected Runnable createDequeuer() {
		// Each call builds a new dequeuer bound to this handler, sharing the inherited campaign
		// facade and properties cache plus the internal-users cache kept here.
		return new OpenEndedCampaignDequeuer(this, campaignQueueFacade, internalUsersCache, propertiesCache);
	}

	@Override
	public void shutdown() {
		// The flag must be read here, before removeShutdownFlag below removes it, because the
		// partition and status decisions after super.shutdown() depend on it.
		int shutdownFlag = DynamicCache.getDynamicCache()
				.getCampaignsShutdownFlag(this.campaignModel.getCampaignId());
		// Each removal sits in its own try, so a failure in the first still lets the second run,
		// and each finally logs the remaining keys either way.
		try {
			DynamicCache.getDynamicCache().getActiveCampaignHandlers().removeHandler(this);
		} catch (Exception e) {
			NDPLogger.error("Remove from HandlerMap Exception", e);
		} finally {
			NDPLogger.info("Campaign handlers Map after removing is ["
					+ DynamicCache.getDynamicCache().getActiveCampaignHandlers().handlerKeys() + "]");
		}

		try {
			DynamicCache.getDynamicCache().removeShutdownFlag(this.campaignModel.getCampaignId());
		} catch (Exception e) {
			NDPLogger.error("Remove from shutdownFlag Exception", e);
		} finally {
			NDPLogger.info("shutdownFlag Map after removing is ["
					+ DynamicCache.getDynamicCache().getShutDownFlagKeys() + "]");
		}
		super.shutdown();

		boolean partitionDropped = false;
		// The partition is dropped for every flag except KEEP_RUNNING and PAUSED, so a paused
		// campaign keeps its partition.
		if (shutdownFlag != CampaignHandlerDefines.CAMPAIGN_SHUTDOWN_SIGNAL.KEEP_RUNNING && shutdownFlag != CampaignHandlerDefines.CAMPAIGN_SHUTDOWN_SIGNAL.PAUSED)
			partitionDropped = dropOTFPartition();
		// partitionDropped starts false, so for KEEP_RUNNING or PAUSED, where no drop is
		// attempted, this line logs "drop failed".
		NDPLogger.info("Partition " + (partitionDropped ? "dropped successfully" : "drop failed"));
		// Only the FINISHED signal touches the campaign status; any other signal leaves the status
		// as it was.
		if (shutdownFlag == CampaignHandlerDefines.CAMPAIGN_SHUTDOWN_SIGNAL.FINISHED) {
			// set campaign status to 11 unless it is currently 9 or 12
			admCampaignsService.updateCampaignStatusIfNotEqual(this.campaignModel.getCampaignId(),
					11,
					new Integer[] { 9, 12 });
		}
	}

	/**
	 * Returns true only if the facade call returns without throwing. A non-numeric campaign
	 * identifier makes parseInt throw NumberFormatException, which is caught and logged like a
	 * facade error and gives false. The block holds this handler's monitor, so the drop cannot
	 * overlap other code synchronized on the same handler.
	 */
	protected boolean dropOTFPartition() {

		boolean partitionDropped = false;
		try {
			synchronized (this) {
				campaignQueueFacade.dropOtfPartition(Integer.parseInt(configuration.getCampaignIdentifier()));
				partitionDropped = true;
			}
		} catch (Exception ex) {
			NDPLogger.error("Exception " + ex.getMessage(), ex);
		}
		return partitionDropped;
	}
}
