/*
 * Passes credential checks to UserAuthenticationService and returns its result unchanged.
 * AppendDialsFacade treats a null result as a failed login.
 */
package com.vallator.ndp.campaign.facade;

import com.vallator.ndp.campaign.ws.service.UserAuthenticationService;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.models.AuthenticatedUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserAuthenticationFacade {

	@Autowired
	UserAuthenticationService authenticationService;

	public AuthenticatedUser authenticateUser(String userName, String password) throws NDPException {
		return authenticationService.isUserAuthenticated(userName, password);
	}

}
