package com.vallator.ndp.campaign.ws.service;

import com.vallator.ndp.campaign.ws.dao.UserAuthenticationDao;
import com.vallator.ndp.common.defines.B2bCodes.ErrorCodes;
import com.vallator.ndp.common.defines.B2bCodes.WarnningCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPValidationException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.AuthenticatedUser;
import com.vallator.ndp.common.services.PasswordAuthentication;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserAuthenticationService {

	@Autowired
	PasswordAuthentication passwordAuthentication;
	
	@Autowired
	UserAuthenticationDao authenticationDao;

	/**
	 * Returns the stored user once every check passes. A null result comes only from an unexpected
	 * exception, so callers must treat null as a failed login.
	 */
	public AuthenticatedUser isUserAuthenticated(String username, String password) throws NDPException {
		
		AuthenticatedUser authenticatedUser = null;
		
		try {
			NDPLogger.debug("Authenticate user");
			
			if(username==null || "".equals(username)) {
				throw new NDPValidationException(ErrorCodes.AUTHENTICATION_ERROR, WarnningCodes.USERNAME_MISSING);
			}
			
			if(password==null || "".equals(password)) {
				throw new NDPValidationException(ErrorCodes.AUTHENTICATION_ERROR, WarnningCodes.PASSWORD_MISSING);
			}
			
			// retrieve user info from the database using username as key
			authenticatedUser= authenticationDao.getUserByUsername(username);
			
			if(authenticatedUser==null) {
				throw new NDPValidationException(ErrorCodes.AUTHENTICATION_ERROR, WarnningCodes.INVALID_USERNAME);
				
			}
			
			// This runs before the password check, so a deactivated account is reported as such
			// whatever password was given.
			if(!authenticatedUser.getIsActive()) {
				throw new NDPValidationException(ErrorCodes.AUTHENTICATION_ERROR, WarnningCodes.ACCOUNT_DEACTIVATED);
			}
			
			// A wrong password and a missing stored password both raise INVALID_USERNAME, the same
			// code as an unknown user.
			if(authenticatedUser.getPassword()!=null) {
				if(!passwordAuthentication.authenticate(password, authenticatedUser.getPassword())) {
					throw new NDPValidationException(ErrorCodes.AUTHENTICATION_ERROR, WarnningCodes.INVALID_USERNAME);
				}
				
			} else {
				throw new NDPValidationException(ErrorCodes.AUTHENTICATION_ERROR, WarnningCodes.INVALID_USERNAME);
			}
			
		}catch(NDPException e) {
			// NDPException failures propagate unchanged, keeping their error and warning codes.
			throw e;
		}
		catch(Exception e) {
			// unexpected errors are swallowed; the user is not authenticated
			authenticatedUser = null;
		}
		
		return authenticatedUser;
	}
}
