/*
 * Validates SMSC account data before passing create, edit, lookup and delete calls to
 * SmsAccountService, and registers under "/smscaccounts" through the NDPFacade base.
 * checkSmsAccount gathers every field problem into one list of warning codes, which insert and
 * edit turn into a single NDPValidationException; insert also rejects a name already in use. An
 * NDPValidationException reaches the caller unchanged, while any other exception, including an
 * NDPException from the service, is logged at three levels and rethrown as a new GENERAL_ERROR
 * NDPException. list always throws.
 */
package com.vallator.ndp.b2b.validator;

import com.vallator.ndp.b2b.app.AppInit;
import com.vallator.ndp.b2b.model.SmscAccountModel;
import com.vallator.ndp.b2b.service.SmsAccountService;
import com.vallator.ndp.common.defines.B2bCodes.ErrorCodes;
import com.vallator.ndp.common.defines.B2bCodes.WarnningCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPValidationException;
import com.vallator.ndp.common.logger.NDPLogger;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SmsAccountValidator extends NDPFacade
{

    @Autowired
    SmsAccountService accountService;
    @Autowired
    AppInit appInit;

    public SmsAccountValidator()
    {
        super("/smscaccounts");
    }

    /**
     * Any failure of the service, checked or not, becomes GENERAL_ERROR with the cause attached.
     */
    public List<SmscAccountModel> getAll(Integer userId, Integer entityId, Integer accessLevel) throws NDPException
    {
        try
        {
            return accountService.getAllAccounts(userId, entityId, accessLevel);
        } catch (Exception e)
        {
            NDPLogger.info(" getAllAccounts ended with exception");
            NDPLogger.debugError(" getAllAccounts ended with exception"
                    + " ex : " + e.getMessage());
            NDPLogger.error(" getAllAccounts ended with exception"
                    + " ex : " + e.getMessage(), e);
            throw new NDPException(ErrorCodes.GENERAL_ERROR, e);
        }
    }

    @Override
    public SmscAccountModel get(Integer id, Integer entityId, Integer userId, Integer accessLevel) throws NDPException
    {
        // Unlike the other service calls here, failures of this lookup are neither logged nor
        // wrapped.
        return accountService.getSmscAccountById(id, entityId, userId, accessLevel);
    }

    public boolean insert(SmscAccountModel accountModel) throws NDPException
    {
        try
        {
            // Name uniqueness is queried only when the field checks pass, so invalid input never
            // reaches getSmscAccountByName and a duplicate is reported alone, as
            // [DUPLICATE_SMSC_ACCOUNT].
            List<Integer> errorList = checkSmsAccount(accountModel, 0);
            //Validate account name is unique
            if (errorList.isEmpty() && accountService.getSmscAccountByName(accountModel.getName()) != null)
            {
                errorList.add(WarnningCodes.DUPLICATE_SMSC_ACCOUNT);
            }

            if (!errorList.isEmpty())
            {
                throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, errorList);
            }

            // Reached only after the field checks and the uniqueness check pass; returns the
            // boolean from insertAccount.
            return accountService.insertAccount(accountModel);

        } catch (NDPValidationException e)
        {
            throw e;
        } catch (Exception ex)
        {
            NDPLogger.info(" insertAccount ended with exception");
            NDPLogger.debugError(" insertAccount ended with exception"
                    + " ex : " + ex.getMessage());
            NDPLogger.error(" insertAccount ended with exception"
                    + " ex : ", ex);
            throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    public boolean edit(SmscAccountModel accountModel) throws NDPException
    {
        try
        {
            // Edit runs the mode 1 checks, which also require an account id, and does no
            // uniqueness lookup on the name.
            List<Integer> errorList = checkSmsAccount(accountModel, 1);
            if (!errorList.isEmpty())
            {
                throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, errorList);
            }
            return accountService.editAccount(accountModel);
        } catch (NDPValidationException e)
        {
            throw e;
        } catch (Exception ex)
        {
            NDPLogger.info(" insertAccount ended with exception");
            NDPLogger.debugError(" insertAccount ended with exception"
                    + " ex : " + ex.getMessage());
            NDPLogger.error(" insertAccount ended with exception"
                    + " ex : ", ex);
            throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    /**
     * Checks every field independently and returns all failures in order; for example, an
     * otherwise valid model in mode 1 with no account id, a blank password and no port gives
     * [ID_NOT_SET, PASSWORD_NOT_SET, PORT_NOT_SET]. An empty list means valid.
     */
    private List<Integer> checkSmsAccount(SmscAccountModel accountModel, int mode) throws NDPException
    {
        try
        {
            List<Integer> errorlist = new ArrayList<>();

            if (mode == 1)
            {
                if (accountModel.getAccountId() == null)
                {
                    errorlist.add(WarnningCodes.ID_NOT_SET);
                }
            }
            if (accountModel.getName() == null || accountModel.getName().isEmpty())
            {
                errorlist.add(WarnningCodes.NAME_NOT_SET);
            }
            if (accountModel.getUserName() == null || accountModel.getUserName().isEmpty())
            {
                errorlist.add(WarnningCodes.USERNAME_NOT_SET);
            }
            if (accountModel.getPassword() == null || accountModel.getPassword().isEmpty())
            {
                errorlist.add(WarnningCodes.PASSWORD_NOT_SET);
            }
            // An app profile id of -1 is treated the same as none.
            if (accountModel.getAppProfileId() == null || accountModel.getAppProfileId() == -1)
            {
                errorlist.add(WarnningCodes.APP_PROFILE_ID_IS_REQUIRED);
            }
            if (accountModel.getIp() != null && !accountModel.getIp().isEmpty())
            {
                String IP_Regex = "\\b((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)(\\.|$)){4}\\b";

                if (!accountModel.getIp().matches(IP_Regex))
                {
                    errorlist.add(WarnningCodes.INVALID_IP_FORMAT);
                }
            } else
            {
                errorlist.add(WarnningCodes.IP_NOT_SET);
            }
            // The port is only checked for presence, not for range.
            if (accountModel.getPort() == null)
            {
                errorlist.add(WarnningCodes.PORT_NOT_SET);
            }
            return errorlist;

        } catch (Exception ex)
        {
            NDPLogger.info(" checkSmsAccount ended with exception");
            NDPLogger.debugError(" checkSmsAccount ended with exception"
                    + " ex : " + ex.getMessage());
            NDPLogger.error(" checkSmsAccount ended with exception"
                    + " ex : ", ex);
            throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    /**
     * Returns the service's boolean as is; what false means is left to SmsAccountService.
     */
    public boolean delete(Integer accountId) throws NDPException
    {
        try
        {
            return accountService.deleteAccount(accountId);
        } catch (Exception e)
        {
            NDPLogger.info(" deleteAccount ended with exception");
            NDPLogger.debugError(" deleteAccount ended with exception"
                    + " ex : " + e.getMessage());
            NDPLogger.error(" deleteAccount ended with exception"
                    + " ex : " + e.getMessage(), e);
            throw new NDPException(ErrorCodes.GENERAL_ERROR, e);
        }
    }

    @Override
    public List list(Integer entityId, Integer userId, Integer accessLevel) throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
