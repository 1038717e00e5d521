/*
 * Checks that a BusinessEntity is non-null, has a non-null app profile id, and has an assigned
 * AppProfile that passes AppProfileValidator. Failures are logged at info level and reported as
 * false.
 */
package com.vallator.ndp.smppadapter.validator;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smppadapter.db.model.BusinessEntity;

public class BusinessEntityValidator
{

    private static boolean validateAppProfileId(Integer appProfileId)
    {
        boolean valid = true;
        if(appProfileId == null)
        {
            valid = false;
            NDPLogger.info("App Profile Id is Null");
        }
        return valid;
    }

    public static boolean validateBusinessEntity(BusinessEntity businessEntity){
        boolean valid = true;
        if(businessEntity == null){
            valid = false;
            NDPLogger.info("Business Entity is Null!");
        }
        if(valid){
            // A null app profile id short-circuits the check before the assigned profile is
            // examined, so only the id message and then the entity message are logged.
            if(!validateAppProfileId(businessEntity.getAppProfileId()) || !AppProfileValidator.validateAppProfile(businessEntity.getAssignedAppProfile())){
                valid = false;
                NDPLogger.info("Business Entity is Invalid!");
            }
        }

        return valid;
    }
}
