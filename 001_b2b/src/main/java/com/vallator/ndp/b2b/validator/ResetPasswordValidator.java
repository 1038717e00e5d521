/*
 * Handles three password flows over UserService and ResetPasswordService: issuing a reset record
 * for a registered email, applying a new password after the reset code is checked, and changing a
 * password by proving the old one. Unlike the prototype validators beside it, this is a singleton
 * bean; its fields are injected and it keeps no per-call state.
 */
package com.vallator.ndp.b2b.validator;

import com.vallator.ndp.b2b.app.AppInit;
import com.vallator.ndp.b2b.defines.B2bWebserviceDefines.SystemPropertiesKeys;
import com.vallator.ndp.b2b.model.ResetPasswordModel;
import com.vallator.ndp.b2b.service.ResetPasswordService;
import com.vallator.ndp.b2b.service.UserService;
import com.vallator.ndp.common.defines.B2bCodes.ErrorCodes;
import com.vallator.ndp.common.defines.B2bCodes.WarnningCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPValidationException;
import com.vallator.ndp.common.models.UserAccountModel;
import com.vallator.ndp.common.services.PasswordAuthentication;
import com.vallator.ndp.common.util.ValidationsUtil;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ResetPasswordValidator {

	@Autowired
	UserService userService;

	@Autowired
	ResetPasswordService resetPasswordService;

	@Autowired
	AppInit appInit;

	@Autowired
	PasswordAuthentication passwordAuthentication;
        
	public void forgotValidator(String email) throws NDPException {
		

		// A null email is checked before the format, so it gets MAIL_MANDATORY rather than
		// INVALID_MAIL; an unknown but well-formed address gets MAIL_NOT_REGISTRED.
		if (email == null) {
			throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.MAIL_MANDATORY);
		} else if (!ValidationsUtil.isValidEmail(email)) {
			throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.INVALID_MAIL);
		} else {

			UserAccountModel userAccountModel = userService.getUserByEmail(email);

			if (userAccountModel != null) {

				ResetPasswordModel resetPasswordModel = new ResetPasswordModel();
				Timestamp timestamp = new Timestamp(new Date().getTime());

				resetPasswordModel.setEmail(email);
				resetPasswordModel.setUserId(userAccountModel.getId());
				resetPasswordModel.setGenerateDate(new Timestamp(new Date().getTime()));

				// Expiry is the generation time plus the RESET_PASSWORD_CODE_PERIOD property in
				// minutes, so a value of "30" with a timestamp of 10:00 gives 10:30; a missing or
				// non-numeric property makes Integer.parseInt throw.
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(timestamp.getTime());
				cal.add(Calendar.MINUTE, Integer
						.parseInt(appInit.DbProperties.get(SystemPropertiesKeys.RESET_PASSWORD_CODE_PERIOD)));
				resetPasswordModel.setExpiryDate(new Timestamp(cal.getTime().getTime()));

				resetPasswordService.forgotPassword(resetPasswordModel);
			} else {
				throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.MAIL_NOT_REGISTRED);
			}

		}

	}

	public void resetValidator(ResetPasswordModel resetPasswordModel) throws NDPException {
		UserAccountModel userAccountModel = userService.getUserByEmail(resetPasswordModel.getEmail());
                // The code check runs first; anything it returns is ignored here, so only an
                // exception from it stops the reset.
                resetPasswordService.isValidCode(resetPasswordModel);
                // authenticate compares the new plain password with the stored one, and a match is
                // rejected so the password really changes.
                if(passwordAuthentication.authenticate(resetPasswordModel.getPassword(), 
                        userAccountModel.getPassword()))
                   throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, 
                           WarnningCodes.OLD_AND_NEW_PASS_IS_SAME);
                userAccountModel.setPassword(resetPasswordModel.getPassword());
                userService.updatePassword(userAccountModel);
               
	}

	public void resetExpiryPasswordValidator(ResetPasswordModel resetPasswordModel) throws NDPException {
		UserAccountModel userAccountModel = userService.getUserByEmail(resetPasswordModel.getEmail());
                if (userAccountModel == null)
                    throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.MAIL_NOT_REGISTRED);
                // The old password is checked and the new one stored only when the account has a
                // password; with none stored the method returns without any change.
                if(userAccountModel.getPassword() != null){
		
                if(!passwordAuthentication.authenticate( resetPasswordModel.getOldPassword(),
                        userAccountModel.getPassword()))
                           throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, 
                                   WarnningCodes.INVALID_OLD_PASSWORD);
                
                userAccountModel.setPassword(resetPasswordModel.getPassword());
                userService.updatePassword(userAccountModel);
                
}
               
	}

}
