/*
 * Builds a map from profile id to AppProfile, each profile carrying its SMSC accounts, by loading
 * all accounts and then all profiles and joining them in memory on the profile id.
 */
package com.vallator.ndp.smppadapter.db.service;

import com.vallator.ndp.smppadapter.db.dao.AppProfileDao;
import com.vallator.ndp.smppadapter.db.model.AppProfile;
import com.vallator.ndp.smppadapter.db.model.SmscAccount;

import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class AppProfileService {	
	
	@Autowired
	AppProfileDao appProfileDao;
	
	@Autowired
	SmscAccountService smscAccountService;
	
    public HashMap<Integer, AppProfile> loadAllAppProfiles() {
    	// Accounts are loaded first so each profile is matched with one map lookup rather than a
    	// query per profile.
    	HashMap<Integer, List<SmscAccount>> accountsMap = smscAccountService.loadAllAccountsMapByAppProfileId();
    	HashMap<Integer, AppProfile> appProfilesMap = new HashMap<Integer, AppProfile>();
    	for (AppProfile appProfile : appProfileDao.loadAllAppProfiles()) {
			List<SmscAccount> appAccounts = accountsMap.get(appProfile.getAppProfileId());
			appProfile.setSmscAccounts(appAccounts);
			appProfilesMap.put(appProfile.getAppProfileId(), appProfile);
		}
        return appProfilesMap;
    }
	
}
