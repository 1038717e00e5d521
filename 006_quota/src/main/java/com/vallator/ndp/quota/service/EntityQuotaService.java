/*
 * Reads and updates each business entity's remaining daily quota and balance through the DAO, and
 * wraps every DAO call. Active entities come back as a map keyed by entity id. The update methods
 * take an entity id or that same map. DAO exceptions in the three update methods are logged and
 * swallowed, so callers never see a failed write. Exceptions from loading active entities are not
 * caught and reach the caller.
 */
package com.vallator.ndp.quota.service;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.quota.dao.EntityQuotaDao;
import com.vallator.ndp.quota.model.LockableBusinessEntityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 *
 * Quota service to update entity daily quota and balance in the DB.
 *
 */

@Component
@Scope(value = "singleton")
public class EntityQuotaService {

    private final EntityQuotaDao entityQuotaDao;

    @Autowired
    public EntityQuotaService(EntityQuotaDao entityQuotaDao) {

        this.entityQuotaDao = entityQuotaDao;
    }

    /**
     * Builds the map by entity id in list order, so a repeated id keeps only the last entity in
     * the list. An empty list gives an empty map.
     */
    public HashMap<Integer, LockableBusinessEntityModel> getAllActiveEntities() {

        List<LockableBusinessEntityModel> entitiesList = entityQuotaDao.getAllActiveEntities();
        HashMap<Integer, LockableBusinessEntityModel> entitiesMap = new HashMap<>();
        for (LockableBusinessEntityModel entity : entitiesList) {
            entitiesMap.put(entity.getEntityId(), entity);
        }
        
        return entitiesMap;
    }
    
    /**
     * A failed decrement is only logged, so the caller gets no signal and the quota stays as it
     * was in the DB.
     */
    public void decrementRemainingDailyQuota(Integer entityId, Integer amountToDecrement) {

        try {
            entityQuotaDao.decrementRemainingDailyQuota(entityId, amountToDecrement);
        } catch(Exception ex) {
            NDPLogger.error("Exception while decrementing remaining daily quota.", ex);
        }
    }

    /**
     * Balance and remaining quota go to the DAO in one call. On an exception both are simply
     * logged here, not retried.
     */
    public void decrementBalanceAndRemainingDailyQuota(Integer entityId, Integer amountToDecrement) {

        try {
            entityQuotaDao.decrementBalanceAndRemainingDailyQuota(entityId, amountToDecrement);
        } catch(Exception ex) {
            NDPLogger.error("Exception while decrementing balance and remaining daily quota.", ex);
        }
    }

    public void updateAllBalanceAndRemainingDailyQuota(HashMap<Integer, LockableBusinessEntityModel> entitiesMap) {

        // The DAO takes a list, so only the map values are copied out and the keys are dropped. An
        // empty map gives an empty list.
        ArrayList<LockableBusinessEntityModel> entities = new ArrayList<>();
        entities.addAll(entitiesMap.values());
        try {
            entityQuotaDao.updateAllBalanceAndRemainingDailyQuota(entities);
        } catch(Exception ex) {
            NDPLogger.error("Exception while updating all entities balance and remaining daily quota.", ex);
        }
    }
}
