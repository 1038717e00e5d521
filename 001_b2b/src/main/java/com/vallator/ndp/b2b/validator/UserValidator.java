/*
 * Checks and scopes user-account operations before handing them to UserService, acting as the
 * NDPFacade for the "/user" module. List, delete and update choose a different UserService method
 * for requester access level 1, 2 or 3 and reject any other level with ACCESS_LEVEL_ERROR. Create,
 * update and profile edits first gather every failing field check into one list of warning codes,
 * while approve stops at the first failing check. Duplicate MSISDN and e-mail checks use
 * UserService lookups, and edits ignore a match that belongs to the same user. Most public
 * operations rethrow NDPException unchanged and log and wrap any other exception as GENERAL_ERROR.
 */
package com.vallator.ndp.b2b.validator;

import com.vallator.ndp.b2b.dao.rowmapper.UserMapper;
import com.vallator.ndp.b2b.model.request.UserRequestModel;
import com.vallator.ndp.b2b.service.UserService;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.defines.Defines;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPValidationException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.AuthenticatedUser;
import com.vallator.ndp.common.models.UserAccountModel;
import com.vallator.ndp.common.util.ValidationsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
public class UserValidator extends NDPFacade<UserAccountModel> {

    /**
     * userMapper turns an approval request into an AuthenticatedUser inside approve.
     */
    private final UserMapper userMapper;
    private final UserService userService;
    private final EntityValidator entityValidator;

    @Autowired
    public UserValidator(UserService userService, UserMapper userMapper, EntityValidator entityValidator) {
        super("/user");
        this.userService = userService;
        this.userMapper = userMapper;
        this.entityValidator = entityValidator;
    }

    /**
     * Only the requester field matching the access level is used: the user id for level 1, the
     * entity id for level 2, neither for level 3.
     */
    public List<UserAccountModel> getAll(Integer requesterEntityId, Integer requesterUserId, Integer requesterAccessLevel) throws NDPException {
        NDPLogger.info("UserValidator.listValidator() Started.");
        List<UserAccountModel> accounts = null;

        try {
            // Switching on the Integer unboxes it, so a null access level throws
            // NullPointerException, which the generic catch below turns into GENERAL_ERROR. Level
            // 1 calls listCreatedByUsers, level 2 calls listUsersByEntity, and level 3 calls
            // listUsers with no filter.
            switch (requesterAccessLevel) {
                case 1:
                    accounts = this.userService.listCreatedByUsers(requesterUserId);
                    break;
                case 2:
                    accounts = this.userService.listUsersByEntity(requesterEntityId);
                    break;
                case 3:
                    accounts = this.userService.listUsers();
                    break;
                default:
                    throw new NDPException(B2bCodes.ErrorCodes.ACCESS_LEVEL_ERROR);
            }
        } catch (NDPException ex) {
            // Rethrown unchanged so the ACCESS_LEVEL_ERROR thrown above, and any NDPException from
            // the service, keep their codes instead of becoming GENERAL_ERROR below.
            throw ex;
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while listing users", ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
        return accounts;
    }

    public List<String> listLdapUsersValidator() throws NDPException {
        // There is no try here, so any exception from getLdapUsernames propagates as thrown.
        return this.userService.getLdapUsernames();
    }


    public Integer delete(Integer userToDeleteId, Integer requesterEntityId, Integer requesterUserId, Integer requesterAccessLevel) throws NDPException {
        Integer result = -1;

        try {
            // Same access-level dispatch as getAll: level 1 passes the requester's user id, level
            // 2 the entity id, and level 3 deletes by id alone.
            switch (requesterAccessLevel) {
                case 1:
                    result = this.userService.deleteUserCreatedBy(userToDeleteId, requesterUserId);
                    break;
                case 2:
                    result = this.userService.deleteSameEntityUser(userToDeleteId, requesterEntityId);
                    break;
                case 3:
                    result = this.userService.deleteUser(userToDeleteId);
                    break;
                default:
                    throw new NDPException(B2bCodes.ErrorCodes.ACCESS_LEVEL_ERROR);
            }

            // Any result below 1 is reported as AUTHORIZATION_ERROR; for example, a service result
            // of 0 throws, while 1 is returned. The -1 starting value never reaches this test,
            // because every case assigns result and the default throws.
            if (result < 1)// authorization error
            {
                throw new NDPException(B2bCodes.ErrorCodes.AUTHORIZATION_ERROR);
            }
        } catch (NDPException ex) {
            throw ex;
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while deleting user", ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        } // ENDTRY
        return result;

    }

    /**
     * Facade lookup of a single user. Unlike the other operations it has no catch, so exceptions
     * from getUser propagate as thrown.
     */
    @Override
    public UserAccountModel get(Integer searchedUserId, Integer entityId, Integer userId, Integer accessLevel) throws NDPException {
        NDPLogger.info("UserValidator.getValidator() Started.");
        UserAccountModel account = null;

        /* Validating user id */
        if (!ValidationsUtil.isValidUserId(searchedUserId)) {
            throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, B2bCodes.WarnningCodes.ID_NOT_SET);
        }

        // The id is checked before the lookup, so an id that ValidationsUtil rejects never reaches
        // UserService; entityId, userId and accessLevel are passed to getUser unchanged.
        account = this.userService.getUser(searchedUserId, entityId, userId, accessLevel);

        NDPLogger.info("UserValidator.getValidator() Ended.");

        return account;
    }

    public Integer create(UserAccountModel userToCreate, Integer requesterEntityId, Integer requesterUserId, Integer requesterAccessLevel) throws NDPException {
        NDPLogger.info("UserValidator.createValidator() Started.");

        Integer result = null;

        /* Validate account */
        List<Integer> errors = validateAccountCreation(userToCreate);

        // All creation errors are reported together. For example, a malformed username plus a
        // taken e-mail gives [INVALID_USERNAME, EMAIL_ALREADY_EXISTS] in one exception. This check
        // sits outside the try, so the exception is thrown directly.
        if (!errors.isEmpty()) {
            throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, errors);

        }
        // createdBy is set only after validation passes, so a rejected request leaves the model
        // untouched.
        userToCreate.setCreatedBy(requesterUserId);

        // The duplicate-username check in validateAccountCreation ran on the name as supplied,
        // before the lowercasing below.
        try {
            // Lower case UserName Before Added/Updated to DB
            userToCreate.setUserName(userToCreate.getUserName().toLowerCase());
            result = userService.createUser(userToCreate);
        } catch (NDPException ex) {
            throw ex;
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while create user", ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }

        NDPLogger.info("UserValidator.createValidator() Ended.");

        return result;
    }

    /**
     * Although it declares Exception, every non-NDP exception is wrapped, so NDPException is the
     * only checked exception that escapes.
     */
    public Integer update(UserAccountModel userToUpdate, Integer requesterEntityId, Integer requesterUserId, Integer requesterAccessLevel) throws Exception {
        Integer result = null;

        try {
            /* Validate account */
            List<Integer> errors = validateAccountEditing(userToUpdate);

            if (!errors.isEmpty()) {
                throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, errors);

            }

            // lastModifiedBy is stamped before the access-level dispatch, so it is set on the
            // model even when the level turns out to be invalid.
            userToUpdate.setLastModifiedBy(requesterUserId);

            // Level 1 passes the requester's user id and level 2 the entity id to scope the
            // update; a null level fails on unboxing and ends as GENERAL_ERROR.
            switch (requesterAccessLevel) {
                case 1:
                    result = this.userService.updateUserCreatedBy(userToUpdate, requesterUserId);
                    break;
                case 2:
                    result = this.userService.updateUserSameEntity(userToUpdate, requesterEntityId);
                    break;
                case 3:
                    result = this.userService.updateUser(userToUpdate);
                    break;
                default:
                    throw new NDPException(B2bCodes.ErrorCodes.ACCESS_LEVEL_ERROR);
            }
        } catch (NDPException ex) {
            throw ex;
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while update user", ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
        return result;
    }

    public Integer updateMyProfile(UserAccountModel userToUpdate, Integer requesterUserId) throws Exception {
        NDPLogger.info("UserValidator.updateMyProfileValidator() Started.");

        Integer result = null;

        try {
            /* Validate account */
            List<Integer> errors = validateMyProfileEditing(userToUpdate, requesterUserId);

            // The errors include INVALID_ID when the edited account's id is not the requester's
            // own, so this check only passes for the requester's own record.
            if (!errors.isEmpty()) {
                throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, errors);

            }

            userToUpdate.setLastModifiedBy(requesterUserId);

            // updateSelf gets no access-level scoping; the id check in validateMyProfileEditing is
            // what ties the edit to the requester.
            result = this.userService.updateSelf(userToUpdate);

        } catch (NDPException ex) {
            throw ex;
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while update user", ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }


        NDPLogger.info("UserValidator.updateMyProfileValidator() Ended.");
        return result;
    }

    public Integer updatePassword(Integer userId, String password) throws NDPException {
        Integer result = null;

        try {

            // The format check runs before the user is loaded, so an invalid password never
            // triggers a lookup.
            if (!ValidationsUtil.isValidPassword(password)) {
                throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, B2bCodes.WarnningCodes.INVALID_PASSWORD);
            }

            // The stored account is loaded and only its password is replaced, so the update is
            // built from the current record. A null result fails on setPassword and surfaces as
            // GENERAL_ERROR.
            UserAccountModel userAccountModel = userService.getUserByUserId(userId);
            userAccountModel.setPassword(password);

            result = this.userService.updatePassword(userAccountModel);

        } catch (NDPException ex) {
            throw ex;
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while update user", ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }

        return result;
    }
/** VALIDATOR TOOLS **/

    /**
     * Validates an UserAccountModel for creation, returns List containing
     * error codes.
     */

    private List<Integer> validateAccountCreation(UserAccountModel account) throws NDPValidationException, NDPException {
        // Each check adds at most one code and none stops the others, so the caller sees every
        // problem at once, in the order the checks run.
        List<Integer> errorList = new ArrayList<>();

        if (!ValidationsUtil.isValidUserName(account.getUserName())) {
            errorList.add(B2bCodes.WarnningCodes.INVALID_USERNAME);
        }

        try {
            // Any non-null result from checkUserExists counts as a duplicate. The lookup runs even
            // when the format check above failed, so one username can yield both INVALID_USERNAME
            // and USER_ALREADY_EXISTS.
            if (this.userService.checkUserExists(account.getUserName()) != null) {
                errorList.add(B2bCodes.WarnningCodes.USER_ALREADY_EXISTS);
            }
        } catch (NDPException ex) {
            // A lookup that fails with INVALID_DB_OPERATION_ERROR is counted as a duplicate, so
            // creation is refused while uniqueness cannot be confirmed. An NDPException with any
            // other code is swallowed and adds nothing.
            if (ex.getErrorCode().equals(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR)) {
                // Fail Safe
                errorList.add(B2bCodes.WarnningCodes.USER_ALREADY_EXISTS);
            }
        }

        if (!ValidationsUtil.isValidName(account.getfName())) {
            errorList.add(B2bCodes.WarnningCodes.INVALID_FNAME);
        }
        if (!ValidationsUtil.isValidName(account.getlName())) {
            errorList.add(B2bCodes.WarnningCodes.INVALID_LNAME);
        }

        if (!ValidationsUtil.isValidMsisdn(account.getMsisdn())) {
            errorList.add(B2bCodes.WarnningCodes.INVALID_MSISDN);
        }

        try {
            if (this.userService.checkMsisdnExists(account.getMsisdn()) != null) {
                errorList.add(B2bCodes.WarnningCodes.MSISDN_ALREADY_EXISTS);
            }
        } catch (NDPException ex) {
            if (ex.getErrorCode().equals(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR)) {
                // Fail Safe
                errorList.add(B2bCodes.WarnningCodes.MSISDN_ALREADY_EXISTS);
            }
        }


        if (!ValidationsUtil.isValidEmail(account.getEmail())) {
            errorList.add(B2bCodes.WarnningCodes.INVALID_MAIL);
        }

        try {
            if (this.userService.checkEmailExists(account.getEmail()) != null) {
                errorList.add(B2bCodes.WarnningCodes.EMAIL_ALREADY_EXISTS);
            }
        } catch (NDPException ex) {
            if (ex.getErrorCode().equals(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR)) {
                // Fail Safe
                errorList.add(B2bCodes.WarnningCodes.EMAIL_ALREADY_EXISTS);
            }
        }

        return errorList;
    }

    /**
     * Validates an UserAccountModel for editing, returns List containing
     * error codes.
     */
    private List<Integer> validateAccountEditing(UserAccountModel account) throws NDPValidationException, NDPException {
        List<Integer> errorList = new ArrayList<>();

        // The password is optional on edit: null skips the check, while any supplied value must
        // pass isValidPassword.
        if (account.getPassword() != null && !ValidationsUtil.isValidPassword(account.getPassword())) {
            errorList.add(B2bCodes.WarnningCodes.INVALID_PASSWORD);
        }

        if (!ValidationsUtil.isValidName(account.getfName())) {
            errorList.add(B2bCodes.WarnningCodes.INVALID_FNAME);
        }
        if (!ValidationsUtil.isValidName(account.getlName())) {
            errorList.add(B2bCodes.WarnningCodes.INVALID_LNAME);
        }

        if (!ValidationsUtil.isValidMsisdn(account.getMsisdn())) {
            errorList.add(B2bCodes.WarnningCodes.INVALID_MSISDN);
        }

        try {
            UserAccountModel userWithSameMsisdn = this.userService.checkMsisdnExists(account.getMsisdn());
            // A match on the account's own id is not a conflict. For example, an MSISDN held by
            // user 7 passes while editing user 7, but one held by user 9 adds
            // MSISDN_ALREADY_EXISTS. If the model's id is null, equals returns false and any match
            // counts as a conflict.
            if (userWithSameMsisdn != null && !userWithSameMsisdn.getId().equals(account.getId())) {
                errorList.add(B2bCodes.WarnningCodes.MSISDN_ALREADY_EXISTS);
            }
        } catch (NDPException ex) {
            // Same rule as on creation: INVALID_DB_OPERATION_ERROR counts as a conflict, and other
            // NDPException codes are ignored.
            if (ex.getErrorCode().equals(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR)) {
                // Fail Safe
                errorList.add(B2bCodes.WarnningCodes.MSISDN_ALREADY_EXISTS);
            }
        }


        if (!ValidationsUtil.isValidEmail(account.getEmail())) {
            errorList.add(B2bCodes.WarnningCodes.INVALID_MAIL);
        }

        try {
            UserAccountModel userWithSameEmail = this.userService.checkEmailExists(account.getEmail());
            if (userWithSameEmail != null && !userWithSameEmail.getId().equals(account.getId())) {
                errorList.add(B2bCodes.WarnningCodes.EMAIL_ALREADY_EXISTS);
            }
        } catch (NDPException ex) {
            if (ex.getErrorCode().equals(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR)) {
                // Fail Safe
                errorList.add(B2bCodes.WarnningCodes.EMAIL_ALREADY_EXISTS);
            }
        }

        return errorList;
    }

    /**
     * Validates an UserAccountModel edited by its own user, returns List
     * containing error codes.
     */
    private List<Integer> validateMyProfileEditing(UserAccountModel accountToValidate, Integer requesterUserId) throws NDPValidationException {
        // Checks only ownership, MSISDN and e-mail; names and password are not validated on this
        // path.
        List<Integer> errorList = new ArrayList<Integer>();

        // The model's id is called with equals, so a null id throws NullPointerException instead
        // of adding INVALID_ID; updateMyProfile then reports it as GENERAL_ERROR.
        if (!accountToValidate.getId().equals(requesterUserId)) {
            errorList.add(B2bCodes.WarnningCodes.INVALID_ID);
        }

        if (!ValidationsUtil.isValidMsisdn(accountToValidate.getMsisdn())) {
            errorList.add(B2bCodes.WarnningCodes.INVALID_MSISDN);
        }

        try {
            UserAccountModel userWithSameMsisdn = this.userService.checkMsisdnExists(accountToValidate.getMsisdn());
            // Conflicts are judged against requesterUserId rather than the model's id. Because a
            // mismatch between the two already adds INVALID_ID, both give the same answer whenever
            // validation can pass.
            if (userWithSameMsisdn != null && !userWithSameMsisdn.getId().equals(requesterUserId)) {
                errorList.add(B2bCodes.WarnningCodes.MSISDN_ALREADY_EXISTS);
            }
        } catch (NDPException ex) {
            if (ex.getErrorCode().equals(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR)) {
                // Fail Safe
                errorList.add(B2bCodes.WarnningCodes.MSISDN_ALREADY_EXISTS);
            }
        }


        if (!ValidationsUtil.isValidEmail(accountToValidate.getEmail())) {
            errorList.add(B2bCodes.WarnningCodes.INVALID_MAIL);
        }

        try {
            UserAccountModel userWithSameEmail = this.userService.checkEmailExists(accountToValidate.getEmail());
            if (userWithSameEmail != null && !userWithSameEmail.getId().equals(requesterUserId)) {
                errorList.add(B2bCodes.WarnningCodes.EMAIL_ALREADY_EXISTS);
            }
        } catch (NDPException ex) {
            if (ex.getErrorCode().equals(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR)) {
                // Fail Safe
                errorList.add(B2bCodes.WarnningCodes.EMAIL_ALREADY_EXISTS);
            }
        }

        return errorList;

    }


    /**
     * Gets signUp request accounts
     *
     * @return the list of sign-up request accounts
     */
    public List<UserAccountModel> signUpRequestsValidator() throws NDPException {
        List<UserAccountModel> models = null;
        try {
            // Only non-NDP exceptions are logged here; an NDPException passes through without
            // logging.
            models = this.userService.getSignUpRequests();

        } catch (NDPException ex) {
            throw ex;
        } catch (Exception ex) {
            NDPLogger.error(" getSignUpRequestsValidator ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }

        return models;
    }

    /* Approve user function
     */
    public Integer approve(UserRequestModel userModel, Integer userId) throws NDPException {
        Integer result = null;
        try {
            // The request is mapped first, and every later check and the final approveUser call
            // use the mapped object, not the raw request.
            AuthenticatedUser userDto = userMapper.requestToModel(userModel);

            // Unlike account creation, each check throws at once, so only the first failing field
            // is reported: first name, last name, MSISDN, e-mail, then the status rules.
            if (!ValidationsUtil.isValidName(userDto.getfName())) {
                throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, B2bCodes.WarnningCodes.INVALID_FNAME);
            }
            if (!ValidationsUtil.isValidName(userDto.getlName())) {
                throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, B2bCodes.WarnningCodes.INVALID_LNAME);
            }

            if (!ValidationsUtil.isValidMsisdn(userDto.getMsisdn())) {
                throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, B2bCodes.WarnningCodes.INVALID_MSISDN);
            }

            if (!ValidationsUtil.isValidEmail(userDto.getEmail())) {
                throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, B2bCodes.WarnningCodes.INVALID_MAIL);
            }

            // Objects.equals keeps a null status from throwing. A null status matches neither
            // REJECTED nor APPROVED, so none of the three status rules apply to it.
            if (Objects.equals(userDto.getSignupStatus(), Defines.APPROVE_SIGNUP_STATUS.REJECTED) && userDto.getRejectionReason() == null) {
                throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, B2bCodes.WarnningCodes.REASON_MANDATORY);
            }

            // An approval needs both entityId and role; the entity is checked first, so a request
            // missing both reports ENTITY_MANDATORY.
            if (Objects.equals(userDto.getSignupStatus(), Defines.APPROVE_SIGNUP_STATUS.APPROVED) && Objects.isNull(userDto.getEntityId())) {
                throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, B2bCodes.WarnningCodes.ENTITY_MANDATORY);
            }
            if (Objects.equals(userDto.getSignupStatus(), Defines.APPROVE_SIGNUP_STATUS.APPROVED) && Objects.isNull(userDto.getRole())) {
                throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, B2bCodes.WarnningCodes.ROLE_MANDATORY);
            }
            try {
                UserAccountModel userWithSameMsisdn = this.userService.checkMsisdnExists(userDto.getMsisdn());
                if (userWithSameMsisdn != null && !userWithSameMsisdn.getId().equals(userDto.getId())) {
                    throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, B2bCodes.WarnningCodes.MSISDN_ALREADY_EXISTS);
                }
            } catch (NDPValidationException ex) {
                // Caught first so the duplicate found just above propagates as it is and does not
                // fall into the NDPException branch below.
                throw ex;
            } catch (NDPException ex) {
                // A lookup failure with INVALID_DB_OPERATION_ERROR becomes a duplicate error;
                // other NDPException codes are dropped and approval continues.
                if (ex.getErrorCode().equals(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR)) {
                    throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, B2bCodes.WarnningCodes.MSISDN_ALREADY_EXISTS);
                }
            }
            try {
                UserAccountModel userWithSameEmail = this.userService.checkEmailExists(userDto.getEmail());
                if (userWithSameEmail != null && !userWithSameEmail.getId().equals(userDto.getId())) {
                    throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, B2bCodes.WarnningCodes.EMAIL_ALREADY_EXISTS);
                }
            } catch (NDPValidationException ex) {
                throw ex;
            } catch (NDPException ex) {
                if (ex.getErrorCode().equals(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR)) {
                    // Fail Safe
                    throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, B2bCodes.WarnningCodes.EMAIL_ALREADY_EXISTS);
                }
            }

            // Reached only when every check has passed; the method's userId argument goes to
            // approveUser alongside the mapped user.
            result = this.userService.approveUser(userDto, userId);

        } catch (NDPException e) {
            throw e;
        } catch (Exception e) {
            NDPLogger.error(" approve ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
        }

        return result;
    }

    @Override
    public List<UserAccountModel> list(Integer entityId, Integer userId, Integer accessLevel) throws Exception {
        // The arguments already match getAll's entity, user, access-level order, so no reordering
        // is needed.
        return getAll(entityId, userId, accessLevel);
    }

}
