/*
 * Spring component that exposes the user-account listing by returning whatever
 * UserAuthenticationService.listUsers returns, with no filtering or caching of its own; an
 * NDPException from the service reaches the caller unchanged.
 */
package com.vallator.ndp.smsSender.facade;

import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.models.UserAccountModel;
import com.vallator.ndp.smsSender.service.UserAuthenticationService;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class UserAuthenticationFacade {

    private final UserAuthenticationService userAuthenticationService;

    public UserAuthenticationFacade(UserAuthenticationService userAuthenticationService) {
        this.userAuthenticationService = userAuthenticationService;
    }

    public List<UserAccountModel> listUsers() throws NDPException {
        return userAuthenticationService.listUsers();
    }
}
