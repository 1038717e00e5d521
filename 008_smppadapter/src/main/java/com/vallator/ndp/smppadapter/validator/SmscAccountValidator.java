/*
 * Static checks that an SmscAccount is non-null and carries an account id, a non-negative port, an
 * IP, a user name and a password. Each helper logs one info message for its own failure, and the
 * public method adds a summary message and returns false.
 */
package com.vallator.ndp.smppadapter.validator;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smppadapter.db.model.SmscAccount;

import java.math.BigDecimal;

public class SmscAccountValidator
{

    /**
     * The account id is a BigDecimal, and only its presence is checked, not its value.
     */
    private static boolean validateAccountId(BigDecimal accountId)
    {
        boolean valid = true;
        if (accountId == null)
        {
            valid = false;
            NDPLogger.info("Account Id is Null");
        }
        return valid;
    }
    private static boolean validateUserName(String username)
    {
        boolean valid = true;
        if (username == null)
        {
            valid = false;
            NDPLogger.info("Username is Null");
        }
        return valid;
    }
    private static boolean validatePassword(String password)
    {
        boolean valid = true;
        if (password == null)
        {
            valid = false;
            NDPLogger.info("Password is Null");
        }
        return valid;
    }

    private static boolean validateMaxThroughtput(BigDecimal maxThroughtput)
    {
        boolean valid = true;
        if (maxThroughtput == null)
        {
            valid = false;
            NDPLogger.info("Max Throughtput is Null");
        }
        return valid;
    }

    /**
     * Rejects null and negative ports; 0 passes, and no upper bound is checked, so 70000 also
     * passes.
     */
    private static boolean validatePort(Integer port)
    {
        boolean valid = true;
        if (port == null)
        {
            valid = false;
            NDPLogger.info("Port is Null");
        }
        else if(port < 0)
        {
            valid = false;
            NDPLogger.info("Port is less than 0");
        }
        return valid;
    }

    /**
     * Only null is rejected; the address format is not checked.
     */
    private static boolean validateIp(String ip)
    {
        boolean valid = true;
        if (ip == null)
        {
            valid = false;
            NDPLogger.info("Ip is Null");
        }

        return valid;
    }

    public static boolean validateSmscAccount(SmscAccount smscAccount)
    {
        boolean valid = true;
        if(smscAccount == null)
        {
            valid = false;
            NDPLogger.info("SmscAccount is Null!");
        }
        // Checks run in the order account id, port, IP, user name, password and stop at the first
        // failure. So with a negative port and a null password, only the port message is logged
        // before "SmscAccount is Invalid!".
        if(valid)
            if (!validateAccountId(smscAccount.getAccountId()) || !validatePort(smscAccount.getPort()) || !validateIp(smscAccount.getIp()) || !validateUserName(smscAccount.getUserName()) || !validatePassword(smscAccount.getPassword())) {
                valid = false;
                NDPLogger.info("SmscAccount is Invalid!");
            }

        return valid;
    }
}
