/*
 * Static checks that an AdmCampaignsModel is non-null and has non-null campaign id, pace rate,
 * queue name and entity id. Each failure logs its reason at info level, and the result is false
 * rather than an exception.
 */
package com.vallator.ndp.smppadapter.validator;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmCampaignsModel;

public class CampaignValidator
{

    private static boolean validateCampaignId(Integer campaignId)
    {
        boolean valid = true;
        if(campaignId == null)
        {
            valid = false;
            NDPLogger.info("Campaign Id is Null!");
        }
        return valid;
    }

    /**
     * Only null is rejected; zero or negative pace rates pass.
     */
    private static boolean validatePaceRate(Integer paceRate)
    {
        boolean valid = true;
        if(paceRate == null)
        {
            valid = false;
            NDPLogger.info("paceRate is Null!");
        }
        return valid;
    }

    /**
     * Only null is rejected; the content of the name is not checked.
     */
    private static boolean validateQueueName(String queueName)
    {
        boolean valid = true;
        if(queueName == null)
        {
            valid = false;
            NDPLogger.info("Queue Name is Null!");
        }
        return valid;
    }

    private static boolean validateEntityId(Integer entityId)
    {
        boolean valid = true;
        if(entityId == null)
        {
            valid = false;
            NDPLogger.info("Entity Id is Null!");
        }
        return valid;
    }


    public static boolean validateCampaign(AdmCampaignsModel admCampaign)
    {
        boolean valid = true;
        if(admCampaign == null){
            valid = false;
            NDPLogger.info("Campaign is Null!");
        }
        // Checks run in the order campaign id, pace rate, queue name, entity id and stop at the
        // first failure. For example, with both the id and the queue name null, only "Campaign Id
        // is Null!" and then "Campaign is Invalid!" are logged.
        if(valid)
            if (!validateCampaignId(admCampaign.getCampaignId()) || !validatePaceRate(admCampaign.getPaceRate()) || !validateQueueName(admCampaign.getQueueName())
                    ||
                    !validateEntityId(admCampaign.getEntityId())) {
                valid = false;
                NDPLogger.info("Campaign is Invalid!");
            }

        return valid;
    }
}
