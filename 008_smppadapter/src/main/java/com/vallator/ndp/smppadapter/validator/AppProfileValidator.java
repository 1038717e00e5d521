/*
 * Static checks that an AppProfile is usable: it must be non-null, have at least one session, have
 * a non-null SMSC account list and a max throughput of at least 1. Each failed check logs its
 * reason at info level and yields false instead of throwing.
 */
package com.vallator.ndp.smppadapter.validator;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smppadapter.db.model.AppProfile;
import com.vallator.ndp.smppadapter.db.model.SmscAccount;

import java.util.List;

public class AppProfileValidator
{

    /**
     * Rejects null and anything below 1, so 0 or -3 fail and 1 passes.
     */
    private static boolean validateNumberOfSessions(Integer numberOfSessions)
    {
        boolean valid = true;
        if (numberOfSessions == null)
        {
            valid = false;
            NDPLogger.info("Number Of Sessions is Null");
        }
        else if(numberOfSessions < 1)
        {
            valid = false;
            NDPLogger.info("Number Of Sessions is less than 1");
        }

        return valid;
    }
    /**
     * Only null is rejected: an empty list passes, and the accounts themselves are not checked
     * here.
     */
    private static boolean validateSmscAccounts(List<SmscAccount> smscAccounts)
    {
        boolean valid = true;
        if (smscAccounts == null)
        {
            valid = false;
            NDPLogger.info("SmscAccounts is Null");
        }
        return valid;
    }
    /**
     * Same rule as the session count, applied to a Long: null or any value below 1 fails.
     */
    private static boolean validateMaxThroughput(Long maxThroughput)
    {
        boolean valid = true;
        if (maxThroughput == null)
        {
            valid = false;
            NDPLogger.info("Max Throughput is Null");
        }
        else if(maxThroughput < 1)
        {
            valid = false;
            NDPLogger.info("Max Throughput is less than 1");
        }

        return valid;
    }
    public static boolean validateAppProfile(AppProfile appProfile)
    {
        boolean valid = true;
        if(appProfile == null)
        {
            valid = false;
            NDPLogger.info("App Profile is Null!");
        }
        // The valid flag guards against dereferencing a null profile. Short-circuit evaluation
        // stops at the first failing field, so with a null session count and a null account list
        // only the session message is logged, followed by the profile-level one.
        if(valid)
            if (!validateNumberOfSessions(appProfile.getNumberOfSessions()) || !validateSmscAccounts(appProfile.getSmscAccounts()) || !validateMaxThroughput(appProfile.getMaxThroughput())){
                valid = false;
                NDPLogger.info("App Profile is Invalid!");
            }

        return valid;
    }
}
