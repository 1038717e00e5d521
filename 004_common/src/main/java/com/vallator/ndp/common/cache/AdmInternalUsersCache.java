/*
 * Keeps an in-memory lookup from each internal user's MSISDN to its username, read from the DAO
 * once at bean start-up and again whenever refreshInternalUsers is called. Callers read the map
 * through the getter or the public field. A refresh builds a complete new map and only then swaps
 * the field.
 */
package com.vallator.ndp.common.cache;

import com.vallator.ndp.common.dao.AdmInternalUsersDao;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmInternalUsersModel;

import java.util.HashMap;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
public class AdmInternalUsersCache {

    @Autowired
    AdmInternalUsersDao admInternalUsersDao;

    /**
     * Null until the first successful load, then replaced as a whole by each successful refresh.
     */
    public HashMap<String, String> admInternalUsersMap;

    @PostConstruct
    public void loadInternalUsers() {

        refreshInternalUsers();

    }

    public HashMap<String, String> getAdmInternalUsersMap() {
        return admInternalUsersMap;
    }

    public void refreshInternalUsers() {

        try {

            HashMap<String, String> tempInternalUsersMap = new HashMap<>();

            List<AdmInternalUsersModel> internalUsers = admInternalUsersDao.list();

            for (AdmInternalUsersModel internalUser : internalUsers) {
                // A duplicate MSISDN keeps the username of the last row listed.
                tempInternalUsersMap.put(internalUser.getMsisdn(), internalUser.getUsername());
            }

            admInternalUsersMap = tempInternalUsersMap;

            NDPLogger.debug("Cached " + internalUsers.size() + " Internal Users");

        } catch (Exception e) {
            // On any failure the previous map stays in place.
            NDPLogger.debugError("Error Occurred While Caching Internal USERS: " + e.getMessage());
        }
    }


}
