/*
 * Dequeuer variant for open-ended campaigns that fetches dial batches through
 * CampaignFacade.getOTFDialsBatch, passing the configuration's campaign identifier parsed as an
 * int and the sub-partition string chosen by Dequeuer.dequeue.
 */
package com.vallator.ndp.campaignhandler.task;

import com.vallator.ndp.campaignhandler.cache.PropertiesCache;
import com.vallator.ndp.campaignhandler.db.facade.CampaignFacade;
import com.vallator.ndp.campaignhandler.manager.CampaignHandler;
import com.vallator.ndp.common.cache.AdmInternalUsersCache;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.B2bOtfDialInfoModel;

import java.util.ArrayList;

public class OpenEndedCampaignDequeuer extends Dequeuer {

    /**
     * The handler field here shadows the base class field of the same name; the constructor sets
     * both to the same object.
     */
    CampaignFacade campaignFacade;
    CampaignHandler campaignHandler;

    public OpenEndedCampaignDequeuer(CampaignHandler campaignHandler, CampaignFacade campaignFacade, AdmInternalUsersCache internalUsersCache, PropertiesCache propertiesCache) {
        super(campaignHandler, campaignFacade, internalUsersCache, propertiesCache);
        this.campaignFacade = campaignFacade;
        this.campaignHandler = campaignHandler;
    }

    @Override
    protected ArrayList<B2bOtfDialInfoModel> getCampaignDials(String lastDigitIncrement) throws NDPException {
        NDPLogger.info("Retriving Dials For Campaign " + campaignHandler.getConfiguration().getCampaignIdentifier());
        // A non-numeric campaign identifier makes Integer.parseInt throw NumberFormatException,
        // which dequeue logs before returning null.
        return campaignFacade.getOTFDialsBatch(Integer.parseInt(campaignHandler.getConfiguration().getCampaignIdentifier()),lastDigitIncrement);
    }


}
