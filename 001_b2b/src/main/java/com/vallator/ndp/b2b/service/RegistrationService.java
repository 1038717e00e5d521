/*
 * Registration checks and user creation, delegating to UserDao. The three check methods share one
 * pattern: the DAO signals an absent user by throwing NDPException with NO_DATA_FOUND, and this is
 * turned into a null return. A non-null result therefore means the value is already taken. Any
 * other DAO error propagates.
 */
package com.vallator.ndp.b2b.service;

import com.vallator.ndp.b2b.dao.UserDao;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.UserAccountModel;
import com.vallator.ndp.common.services.PasswordAuthentication;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RegistrationService {

    @Autowired
    UserDao userDao;

    @Autowired
    ExternalUserMailService externalUserMailService;

    @Autowired
    RejectRegistrationMailService rejectRegistrationMailService;

    @Autowired
    PasswordAuthentication passwordAuthentication;

    /**
     * Returns whatever int UserDao.createUser yields; no validation or uniqueness check happens
     * here.
     */
    public int create(UserAccountModel userAccountModel) throws NDPException {
        return userDao.createUser(userAccountModel);
    }

    public UserAccountModel checkUsernameExists(String userName) throws NDPException{
        UserAccountModel user = null;
        try {
            user = userDao.getUserByUsername(userName);
        }
        catch (NDPException ex){
            // Only NO_DATA_FOUND is swallowed. Every other error code is rethrown, so a database
            // failure is not mistaken for an unused user name.
            if (!ex.getErrorCode().equals(B2bCodes.ErrorCodes.NO_DATA_FOUND)) {
                throw ex;
            }
            NDPLogger.debug("checkUsernameExists: User not found.");
        }

        return user;
    }

    public UserAccountModel checkEmailExists(String email) throws NDPException{
        UserAccountModel user = null;
        try {
            user = userDao.getUserAccountByEmail(email);
        }
        catch (NDPException ex){
            if (!ex.getErrorCode().equals(B2bCodes.ErrorCodes.NO_DATA_FOUND)) {
                throw ex;
            }
            NDPLogger.debug("checkEmailExists: User not found.");
        }

        return user;
    }

    /**
     * Same contract as checkUsernameExists, matched on msisdn; null means no account has this
     * value.
     */
    public UserAccountModel checkMsisdnExists(String msisdn) throws NDPException{
        UserAccountModel user = null;
        try {
            user = userDao.getUserAccountByMsisdn(msisdn);
        }
        catch (NDPException ex){
            if (!ex.getErrorCode().equals(B2bCodes.ErrorCodes.NO_DATA_FOUND)) {
                throw ex;
            }
            NDPLogger.debug("checkMsisdnExists: User not found.");
        }

        return user;
    }
}
