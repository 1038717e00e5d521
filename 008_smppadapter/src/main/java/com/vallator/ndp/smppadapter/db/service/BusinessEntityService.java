/*
 * Loads every business entity and attaches its application profile through AppProfileService's
 * in-memory join of profiles and accounts, and passes quota update batches to the DAO. The
 * class-level @Transactional runs each public method in a Spring transaction when called through
 * the Spring proxy.
 */
package com.vallator.ndp.smppadapter.db.service;

import com.vallator.ndp.smppadapter.db.dao.SmppBusinessEntityDao;
import com.vallator.ndp.smppadapter.db.model.AppProfile;
import com.vallator.ndp.smppadapter.db.model.BusinessEntity;
import com.vallator.smsbroker.model.Sms;
import com.vallator.smsbroker.model.SmsEntityWrapper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Scope("singleton")
@Transactional
public class BusinessEntityService {
	
	@Autowired
	SmppBusinessEntityDao businessEntityDao;
	
	@Autowired
	AppProfileService appProfileService;
	
    public HashMap<Integer, BusinessEntity> loadAllBusinessEntities() {
    	// Profiles, and through them accounts, are reloaded on every call, so one call makes three
    	// DAO loads however many entities exist.
    	HashMap<Integer, AppProfile> appProfilesMap = appProfileService.loadAllAppProfiles();
    	HashMap<Integer, BusinessEntity> businessEntitiesMap = new HashMap<Integer, BusinessEntity>();
    	for (BusinessEntity businessEntity : businessEntityDao.loadAllBusinessEntities()) {
			AppProfile appProfile = appProfilesMap.get(businessEntity.getAppProfileId());
			businessEntity.setAssignedAppProfile(appProfile);
			// A repeated entity id keeps the last row read.
			businessEntitiesMap.put(businessEntity.getEntityId(), businessEntity);
		}
        return businessEntitiesMap;
    }
	
	public void updateQuotaBatch(ArrayList<SmsEntityWrapper<BusinessEntity, Sms>> batchList) throws SQLException {
		businessEntityDao.updateQuotaBatch(batchList);
	}

}
