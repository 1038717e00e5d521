/*
 * Singleton set of user credentials, held as a ConcurrentHashMap that maps each entry to itself.
 * reset swaps in a new empty map rather than clearing the old one; SmsWsEventsManager.preRefresh
 * calls it whenever its interval elapses.
 */
package com.vallator.ndp.smsSender.cache;

import com.vallator.ndp.smsSender.models.UserCredentials;

import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class PasswordsCache {
    private ConcurrentHashMap<UserCredentials, UserCredentials> usersCache = new ConcurrentHashMap<>();

    public ConcurrentHashMap<UserCredentials, UserCredentials> getUsersCache() {
        return this.usersCache;
    }

    public void setUsersCache(ConcurrentHashMap<UserCredentials, UserCredentials> usersCache) {
        this.usersCache = usersCache;
    }

    public boolean add(UserCredentials uc) {
       // put returns the previous value, so false means an equal credential was already present
       // and has been replaced.
       return this.usersCache.put(uc, uc) == null;
    }

    public boolean contains(UserCredentials uc) {
        // ConcurrentHashMap.contains tests values; since add stores each credential as its own
        // value, for entries added through add this matches a lookup by equals.
        return this.usersCache.contains(uc);
    }

    public void reset() {
        this.usersCache = new ConcurrentHashMap<>();
    }
}
