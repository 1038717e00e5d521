/*
 * Wraps CampaignDao calls so that failures are logged and stored through ServiceErrorsService,
 * tagged with the source id from DynamicCache. Each method chooses how a failure reaches its
 * caller: rethrown, turned into null, swallowed, or not caught at all.
 */
package com.vallator.ndp.campaignhandler.db.service;

import com.vallator.ndp.campaignhandler.cache.DynamicCache;
import com.vallator.ndp.campaignhandler.db.dao.CampaignDao;
import com.vallator.ndp.common.defines.Defines;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.B2bOtfDialInfoModel;
import com.vallator.ndp.common.services.ServiceErrorsService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

//Calls the campaign dao; errors are logged and recorded as service errors.
@Component
public class CampaignService {

    private final DataSource dataSource;
    private final CampaignDao campaignQueueDao;
    private final ObjectMapper objectMapper;


    @Autowired
    ServiceErrorsService serviceErrorsService;

    @Autowired
    public CampaignService(CampaignDao campaignQueueDao, ObjectMapper objectMapper, DataSource dataSource) {
        this.campaignQueueDao = campaignQueueDao;
        this.objectMapper = objectMapper;
        this.dataSource = dataSource;

    }

    /**
     * Records the error as HIGH, then rethrows it wrapped in an NDPException so the caller still
     * sees the failure.
     */
    public ArrayList<B2bOtfDialInfoModel> getOTFDialsBatch(int campaignId, String lastDigitIncrement) throws NDPException {
        try {
            return campaignQueueDao.getOTFDialsBatch(campaignId, lastDigitIncrement);
        } catch (Exception e) {
            NDPLogger.error("getOTFDialsBatch, Exception Occurred:- ", e);
            serviceErrorsService.insertServiceError(null, e.getMessage(), null, Defines.LK_ERROR_SEVERITY.HIGH, DynamicCache.getSourceID());
            throw new NDPException("BatchFailedException", e);
        }
    }

    /**
     * Records the error as HIGH and returns null instead of throwing, so a null result can signal
     * a failed distribution.
     */
    public Integer distributeCampaign(int campaignId) {
        try {
            return campaignQueueDao.distributeCampaign(campaignId);
        } catch (Exception e) {
            NDPLogger.error("distributeCampaign, Exception Occurred:- ", e);
            serviceErrorsService.insertServiceError(null, e.getMessage(), null, Defines.LK_ERROR_SEVERITY.HIGH, DynamicCache.getSourceID());
            return null;
        }
    }


    /**
     * Errors are recorded as MEDIUM and swallowed; the caller returns normally.
     */
    public void dropOtfPartition(int campaignId) {
        try {
            campaignQueueDao.dropOtfPartition(campaignId);
        } catch (Exception e) {
            NDPLogger.error("dropOtfPartition, Exception Occurred:- ", e);
            serviceErrorsService.insertServiceError(null, e.getMessage(), null, Defines.LK_ERROR_SEVERITY.MEDIUM, DynamicCache.getSourceID());
        }
    }

    /**
     * Same handling as dropOtfPartition: recorded as MEDIUM and not rethrown.
     */
    public void cleanFinishedCampaigns() {
        try {
            campaignQueueDao.cleanFinishedCampaigns();
        } catch (Exception e) {
            NDPLogger.error("cleanFinishedCampaigns, Exception Occurred:- ", e);
            serviceErrorsService.insertServiceError(null, e.getMessage(), null, Defines.LK_ERROR_SEVERITY.MEDIUM, DynamicCache.getSourceID());
        }
    }

    /**
     * There is no try here, so dao exceptions reach the caller and are not recorded as service
     * errors.
     */
    public void getCampaignsConfiguration() {
        campaignQueueDao.getCampaignsConfiguration();
    }
}
