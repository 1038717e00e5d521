/*
 * Marks as deleted the waiting H_SMS messages of a deleted campaign, through the DAO. A
 * DataAccessException is logged and rethrown as NDPException with INVALID_DB_OPERATION_ERROR, so
 * callers handle a single checked exception type.
 */
package com.vallator.ndp.b2b.service;

import com.vallator.ndp.b2b.dao.HSmsDao;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

/**
 * H_SMS updates of the portal: the waiting messages of a deleted campaign are marked deleted.
 */
@Service
public class HSmsService {

    private final HSmsDao hSmsDao;

    @Autowired
    public HSmsService(HSmsDao hSmsDao) {
        this.hSmsDao = hSmsDao;
    }

    public void updateDeletedCampaignMessagesToDeleted(Integer campaignId) throws NDPException {
        try {
            hSmsDao.updateDeletedCampaignMessagesToDeleted(campaignId);
        } catch (DataAccessException ex) {
            NDPLogger.error("updateDeletedCampaignMessagesToDeleted ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        }
    }
}
