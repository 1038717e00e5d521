/*
 * Checks a sign-up request field by field, then checks it against existing usernames, emails and
 * phone numbers through RegistrationService, and only when every check passes stores the account
 * as pending. Two single-field existence lookups are also exposed. Prototype scope gives each
 * injection point a new instance.
 */
package com.vallator.ndp.b2b.validator;

import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.service.RegistrationService;
import com.vallator.ndp.common.defines.B2bCodes.ErrorCodes;
import com.vallator.ndp.common.defines.B2bCodes.WarnningCodes;
import com.vallator.ndp.common.defines.Defines;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPValidationException;
import com.vallator.ndp.common.models.UserAccountModel;
import com.vallator.ndp.common.util.ValidationsUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class RegistrationValidator {

	@Autowired
	private RegistrationService registrationService;

	public Integer signUpValidator(ApiRequest<UserAccountModel> requestModel) throws NDPException {
		UserAccountModel userDto = requestModel.getRequest();

		// Format checks run in a fixed order and only the first failure is reported, so a bad
		// username together with a bad email yields just INVALID_USERNAME.
		if (!ValidationsUtil.isValidUserName(userDto.getUserName())) {
			throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.INVALID_USERNAME);
		} else if (!ValidationsUtil.isValidName(userDto.getfName())) {
			throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.INVALID_FNAME);
		} else if (!ValidationsUtil.isValidName(userDto.getlName())) {
			throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.INVALID_LNAME);
		} else if (!ValidationsUtil.isValidMsisdn(userDto.getMsisdn())) {
			throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.INVALID_MSISDN);
		} else if (!ValidationsUtil.isValidEmail(userDto.getEmail())) {
			throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.INVALID_MAIL);
		}

		// An existing username blocks sign-up only when its status is APPROVED or PENDING; with
		// any other status the flow goes on to the email and MSISDN checks.
		UserAccountModel user = registrationService.checkUsernameExists(userDto.getUserName());
		if (user != null) {
			if (user.getSignupStatus().equals(Defines.APPROVE_SIGNUP_STATUS.APPROVED)) {
				throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.USER_ALREADY_EXISTS);

			} else if (user.getSignupStatus().equals(Defines.APPROVE_SIGNUP_STATUS.PENDING)) {
				throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.PENDING_USER);
			}
		}

		if (registrationService.checkEmailExists(userDto.getEmail()) != null) {
			throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.EMAIL_ALREADY_EXISTS);
		}

		if (registrationService.checkMsisdnExists(userDto.getMsisdn()) != null) {
			throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.MSISDN_ALREADY_EXISTS);
		}

		// The account is saved with a lowercased username, inactive and PENDING, so a later
		// sign-up found under this username hits the PENDING branch above.
		userDto.setUserName(userDto.getUserName().toLowerCase());
		userDto.setIsActive(Boolean.FALSE);
		userDto.setSignupStatus(Defines.APPROVE_SIGNUP_STATUS.PENDING);

		return registrationService.create(userDto);

	}

	/**
	 * Throws USER_ALREADY_EXISTS when the name is taken; otherwise it returns null, as user is
	 * never assigned.
	 */
	public UserAccountModel checkUsernameExists(ApiRequest<String> requestModel) throws NDPValidationException, NDPException {
		UserAccountModel user = null;
		if (registrationService.checkUsernameExists(requestModel.getRequest()) != null) {
			throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.USER_ALREADY_EXISTS);
		}
		return user;

	}

	/**
	 * Same pattern for email: throws EMAIL_ALREADY_EXISTS if the address is found, otherwise
	 * returns null.
	 */
	public UserAccountModel checkEmailExists(ApiRequest<String> requestModel) throws NDPValidationException, NDPException {
		UserAccountModel user = null;
		if (registrationService.checkEmailExists(requestModel.getRequest()) != null) {
			throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.EMAIL_ALREADY_EXISTS);
		}
		return user;

	}
	
	
}
