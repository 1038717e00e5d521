/*
 * Sits between callers and UserDao for user accounts. Reads pass straight through, while writes
 * add password hashing, approval bookkeeping and notification mail. Wherever a password is stored,
 * the plain value is hashed into the DTO, the DAO is called, and then the plain value is put back
 * on the same DTO so the mail service that runs next receives it. The creator- and entity-scoped
 * update and delete variants turn a zero row count into AUTHORIZATION_ERROR. In the wrapped write
 * paths, NDPException passes through unchanged and any other exception is logged and rethrown as
 * GENERAL_ERROR.
 */
package com.vallator.ndp.b2b.service;

import com.vallator.ndp.b2b.dao.UserDao;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.defines.Defines;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.UserAccountModel;
import com.vallator.ndp.common.services.PasswordAuthentication;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserService {
    private final UserDao userDao;
    private final PasswordAuthentication passwordAuthentication;
    private final ExternalUserMailService externalUserMailService;
    private final InternalUserMailService internalUserMailService;
    private final PasswordManagementMailService passwordManagementMailService;
    private final RejectRegistrationMailService rejectRegistrationMailService;

    /**
     * Constructor injection: Spring supplies all six collaborators once, and they are kept in
     * final fields for the bean's lifetime.
     */
    @Autowired
    public UserService(UserDao userDao, ExternalUserMailService externalUserMailService, InternalUserMailService internalUserMailService, PasswordAuthentication passwordAuthentication,
                       PasswordManagementMailService passwordManagementMailService,
                       RejectRegistrationMailService rejectRegistrationMailService) {
        this.userDao = userDao;
        this.externalUserMailService = externalUserMailService;
        this.internalUserMailService = internalUserMailService;
        this.passwordAuthentication = passwordAuthentication;
        this.passwordManagementMailService = passwordManagementMailService;
        this.rejectRegistrationMailService = rejectRegistrationMailService;
    }

    public List<UserAccountModel> listUsers() throws NDPException {
        return userDao.listUsers();
    }

    public List<UserAccountModel> listCreatedByUsers(Integer userId) throws NDPException {
        return userDao.listCreatedByUsers(userId);
    }

    public List<UserAccountModel> listUsersByEntity(Integer entityId) throws NDPException {
        return userDao.listUsersByEntity(entityId);
    }

    public List<String> getLdapUsernames() throws NDPException {
        return userDao.listLdapUsernames();
    }

    public UserAccountModel getUserByUserId(Integer id) throws NDPException {
        return userDao.getUserByUserId(id);
    }

    public UserAccountModel getUser(Integer id, Integer entityId, Integer userId, Integer accessLevel) throws NDPException {
        return userDao.getUser(id, entityId, userId, accessLevel);
    }

    public UserAccountModel getUserCreatedByRequester(Integer userToGetId, Integer requesterId) throws NDPException {
        return userDao.getUserCreatedByRequester(userToGetId, requesterId);
    }

    public UserAccountModel getUserByEmail(String email) throws NDPException {
        return userDao.getUserByEmail(email);
    }

    /**
     * Stores a new, already approved account and mails the user. For non-LDAP users it generates
     * an 8-character password, stores only its hash, and passes the plain value to the
     * external-account mail. LDAP users get no local password and receive the internal mail
     * instead. Returns the DAO's result.
     */
    public int createUser(UserAccountModel userDto) throws NDPException {
        int result = -1;
        // Every account created here is stored as APPROVED, whatever status the incoming DTO
        // carried.
        userDto.setSignupStatus(Defines.APPROVE_SIGNUP_STATUS.APPROVED);
        try {
            // getIsLdapUser() is unboxed here, so a null flag raises NullPointerException, which
            // the generic catch below wraps as GENERAL_ERROR. The update methods use
            // Boolean.TRUE.equals instead, which treats null as non-LDAP.
            if (!userDto.getIsLdapUser()) {
                String sendingPassword = passwordAuthentication.generatePassword(8);
                String hashed = passwordAuthentication.hash(sendingPassword);
                userDto.setPassword(hashed);
                result = userDao.createUser(userDto);
                // The plain password is restored only after the insert, so the stored row holds
                // the hash while the mail built from this DTO carries the generated password.
                userDto.setPassword(sendingPassword);
                externalUserMailService.createExternalAccountMailSender(userDto);
            } else {
                result = userDao.createUser(userDto);
                internalUserMailService.prepareInternalMailContent(userDto);
            }
        } catch (NDPException ex) {
            // Rethrown as is so a DAO's own error code is kept rather than replaced by
            // GENERAL_ERROR.
            throw ex;
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while creating user ", ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
        return result;
    }

    /**
     * A profile update, plus a password change when a new non-LDAP password is supplied. Example:
     * updateUser returns 1 and updatePassword returns 1, so the mail is sent and 1 is returned. If
     * updateUser returns 0, the password is not touched, no mail goes out, and 0 is returned with
     * no error.
     */
    public int updateUser(UserAccountModel userDto) throws NDPException {
        NDPLogger.debug("UserService.updateUser() Started.");
        int result = -1;
        try {
            // A null password means the caller is not changing it, and LDAP users have no local
            // password. In either case only the profile row is written.
            if (Boolean.TRUE.equals(userDto.getIsLdapUser()) || userDto.getPassword() == null) {
                result = userDao.updateUser(userDto);
            } else {
                String sendingPassword = userDto.getPassword();
                String hashed = passwordAuthentication.hash(userDto.getPassword());
                userDto.setPassword(hashed);
                result = userDao.updateUser(userDto);
                // result is overwritten by the password update's count, so the mail below depends
                // on both writes affecting a row.
                if (result > 0)
                    result = userDao.updatePassword(userDto);
                userDto.setPassword(sendingPassword);
                if (result > 0)
                    passwordManagementMailService.changePasswordMailSender(userDto);
            }
        } catch (NDPException ex) {
            throw ex;
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while updating user ", ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
        NDPLogger.debug("UserService.updateUser() Ended.");
        return result;
    }

    /**
     * Same flow as updateUser, but the DAO call also receives creatorId. A count below 1, from
     * either the profile or the password write, is reported as AUTHORIZATION_ERROR instead of
     * being returned.
     */
    public Integer updateUserCreatedBy(UserAccountModel userDto, Integer creatorId) throws NDPException {
        NDPLogger.debug("UserService.updateUserCreatedBy() Started.");
        int result = -1;
        try {
            if (Boolean.TRUE.equals(userDto.getIsLdapUser()) || userDto.getPassword() == null) {
                result = userDao.updateUserCreatedBy(userDto, creatorId);
            } else {
                String sendingPassword = userDto.getPassword();
                String hashed = passwordAuthentication.hash(userDto.getPassword());
                userDto.setPassword(hashed);
                result = userDao.updateUserCreatedBy(userDto, creatorId);
                if (result > 0)
                    result = userDao.updatePassword(userDto);
                userDto.setPassword(sendingPassword);
                if (result > 0)
                    passwordManagementMailService.changePasswordMailSender(userDto);
            }
            if (result < 1) {
                // Thrown inside the try, so the NDPException catch below rethrows it unchanged
                // rather than wrapping it as GENERAL_ERROR.
                throw new NDPException(B2bCodes.ErrorCodes.AUTHORIZATION_ERROR);
            }
        } catch (NDPException ex) {
            throw ex;
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while updating user ", ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
        NDPLogger.debug("UserService.updateUserCreatedBy() Ended.");
        return result;
    }

    /**
     * Same flow as updateUserCreatedBy, with the DAO write also receiving entityId instead of a
     * creator id. Zero affected rows again becomes AUTHORIZATION_ERROR.
     */
    public Integer updateUserSameEntity(UserAccountModel userDto, Integer entityId) throws NDPException {
        NDPLogger.debug("UserService.updateUserSameEntity() Started.");
        int result = -1;
        try {
            if (Boolean.TRUE.equals(userDto.getIsLdapUser()) || userDto.getPassword() == null) {
                result = userDao.updateUserSameEntity(userDto, entityId);
            } else {
                String sendingPassword = userDto.getPassword();
                String hashed = passwordAuthentication.hash(userDto.getPassword());
                userDto.setPassword(hashed);
                result = userDao.updateUserSameEntity(userDto, entityId);
                if (result > 0)
                    result = userDao.updatePassword(userDto);
                userDto.setPassword(sendingPassword);
                if (result > 0)
                    passwordManagementMailService.changePasswordMailSender(userDto);
            }
            if (result < 1) {
                throw new NDPException(B2bCodes.ErrorCodes.AUTHORIZATION_ERROR);
            }
        } catch (NDPException ex) {
            throw ex;
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while updating user ", ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
        NDPLogger.debug("UserService.updateUserSameEntity() Ended.");
        return result;
    }

    /**
     * Passes the DTO to the DAO as is. No hashing, mail or exception wrapping happens at this
     * level.
     */
    public int updateSelf(UserAccountModel userDto) throws NDPException {
        NDPLogger.debug("UserService.updateSelf() Started.");
        int result = userDao.updateSelf(userDto);
        NDPLogger.debug("UserService.updateSelf() Ended.");
        return result;
    }

    public int deleteUser(Integer id) throws NDPException {
        return userDao.deleteUser(id);
    }

    /**
     * The DAO call also receives entityId. A count of 0 is reported as AUTHORIZATION_ERROR, so a
     * successful call always returns at least 1.
     */
    public Integer deleteSameEntityUser(Integer userToDeleteId, Integer entityId) throws NDPException {
        Integer result = userDao.deleteSameEntityUser(userToDeleteId, entityId);
        if (result < 1) {
            throw new NDPException(B2bCodes.ErrorCodes.AUTHORIZATION_ERROR);
        }
        return result;
    }

    /**
     * Same as deleteSameEntityUser, with creatorId passed to the DAO in place of entityId.
     */
    public Integer deleteUserCreatedBy(Integer userToDeleteId, Integer creatorId) throws NDPException {
        Integer result = userDao.deleteUserCreatedBy(userToDeleteId, creatorId);
        if (result < 1) {
            throw new NDPException(B2bCodes.ErrorCodes.AUTHORIZATION_ERROR);
        }
        return result;
    }
    
      /**
       * Hashes the supplied plain password, stores it, then restores the plain value on the DTO
       * for the change-password mail. Unlike updateUser, the mail is sent whatever count the DAO
       * returns, and that count is returned without any check.
       */
      public Integer updatePassword(UserAccountModel userDto ) throws NDPException {
        NDPLogger.debug("UserService.updatePassword() Started.");
        Integer result = -1;
        try {
                String password = userDto.getPassword() ;
                String hash = this.passwordAuthentication.hash(password);
                userDto.setPassword(hash);
                result = userDao.updatePassword(userDto);
                userDto.setPassword(password);
                passwordManagementMailService.changePasswordMailSender(userDto);
                
        } catch (NDPException ex) {
            throw ex;
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while update Password user", ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
        NDPLogger.debug("UserService.updatePassword() Ended.");
        return result;
    }

    public List<UserAccountModel> getSignUpRequests() throws NDPException {
        return userDao.getSignUpRequests();
    }

    /**
     * Settles a sign-up request. Both outcomes stamp lastModifiedBy and the modification date with
     * the acting userId. An APPROVED status also records the approval date and approver, then
     * either approves an LDAP user and prepares the internal mail, or generates and hashes an
     * 8-character password, stamps the password date, approves, and mails the plain password. Any
     * other status rejects the request and sends the rejection mail.
     */
    public int approveUser(UserAccountModel userAccountModel,Integer userId) throws NDPException {
        Integer result;
        try {
            userAccountModel.setLastModifiedBy(userId);
            userAccountModel.setLastModificationDate(new Date());

            // Objects.equals tolerates a null status, which falls into the reject branch.
            if (Objects.equals(userAccountModel.getSignupStatus(), Defines.APPROVE_SIGNUP_STATUS.APPROVED)) {

                userAccountModel.setApprovalDate(new Date());
                userAccountModel.setApprovedBy(userId);
                // Unboxing a null LDAP flag raises NullPointerException here, which ends as
                // GENERAL_ERROR.
                if (userAccountModel.getIsLdapUser()) {
                    result = userDao.approveUser(userAccountModel);
                    internalUserMailService.prepareInternalMailContent(userAccountModel);
                } else {
                    String sendingPassword = passwordAuthentication.generatePassword(8);
                    String hashed = passwordAuthentication.hash(sendingPassword);
                    userAccountModel.setPassword(hashed);

                    // The password date is stamped only for locally created passwords, and before
                    // the DAO call so it is stored together with the hash.
                    userAccountModel.setPasswordCDate(new Date());
                    result = userDao.approveUser(userAccountModel);

                 
                    userAccountModel.setPassword(sendingPassword);
                    // This method will send the mail once user is approved.
                    externalUserMailService.createExternalAccountMailSender(userAccountModel);
                    }
            } else {
                  result = userDao.rejectUser(userAccountModel);
                // This method will send the mail once user signup request reject.
                rejectRegistrationMailService.rejectRegistrationMailSender(userAccountModel);
            }
        } catch (NDPException ex) {
            throw ex;
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while approve user", ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
        return result;
    }

    /**
     * Makes the same DAO call as getUserByEmail. The catch only rethrows, so the result and errors
     * are identical.
     */
    public UserAccountModel checkEmailExists(String email) throws NDPException {
        UserAccountModel user = null;
        try {
            user = userDao.getUserByEmail(email);
        } catch (NDPException ex) {
            throw ex;
        }
        return user;
    }

    public UserAccountModel checkUserExists(String username) throws NDPException {
        UserAccountModel user = null;
        try {
            user = userDao.getUserByUsername(username);
        } catch (NDPException ex) {
            throw ex;
        }
        return user;
    }

    public UserAccountModel checkMsisdnExists(String msisdn) throws NDPException {
        UserAccountModel user = null;
        try {
            user = userDao.getUserByMsisdn(msisdn);
        } catch (NDPException ex) {
            throw ex;
        }
        return user;
    }
}
