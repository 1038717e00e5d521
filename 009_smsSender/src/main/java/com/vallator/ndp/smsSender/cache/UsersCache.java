/*
 * Keeps an in-memory map from user name to account, rebuilt wholesale from the authentication
 * facade on each refresh; SmsWsEventsManager.preRefresh calls refresh on every pass. Readers see
 * either the old map or the new one, because refresh builds a complete new map and only then
 * publishes it through the volatile field.
 */
package com.vallator.ndp.smsSender.cache;

import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.models.UserAccountModel;
import com.vallator.ndp.smsSender.facade.UserAuthenticationFacade;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class UsersCache {

    private UserAuthenticationFacade userAuthenticationFacade;
    private volatile HashMap<String, UserAccountModel> usersMap = new HashMap<>();

    @Autowired
    public UsersCache(UserAuthenticationFacade userAuthenticationFacade) {
        this.userAuthenticationFacade = userAuthenticationFacade;
    }

    public void refresh()
    throws NDPException {
        List<UserAccountModel> users = userAuthenticationFacade.listUsers();
        // Collectors.toMap throws IllegalStateException when two users share a name. Any such
        // failure leaves the previous map in place, because the field is assigned only after
        // collecting succeeds.
        usersMap = new HashMap<>(users
                .stream()
                .collect(Collectors.toMap(UserAccountModel::getUserName, u -> u))
        );
    }

    public UserAccountModel getUserByUsername(String username) {
        // Returns null for an unknown name, or before the first successful refresh.
        return usersMap.get(username);
    }
}
