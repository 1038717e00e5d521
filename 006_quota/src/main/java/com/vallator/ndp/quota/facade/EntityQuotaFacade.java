/*
 * Single entry point for quota operations: bulk loading and saving of active entities goes to
 * EntityQuotaService, while per-entity quota and balance changes go to EntitiesCache. Because the
 * class is @Transactional, each public method called through the Spring proxy runs in a
 * transaction, so database work started from it shares one connection and commits or rolls back
 * together.
 */
package com.vallator.ndp.quota.facade;

import com.vallator.ndp.quota.cache.EntitiesCache;
import com.vallator.ndp.quota.model.LockableBusinessEntityModel;
import com.vallator.ndp.quota.service.EntityQuotaService;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
@Transactional
public class EntityQuotaFacade {

	private final EntityQuotaService entityQuotaService;
	private final EntitiesCache entitiesCache;

	@Autowired
	public EntityQuotaFacade(EntityQuotaService entityQuotaService, EntitiesCache entitiesCache) {

		this.entityQuotaService = entityQuotaService;
		this.entitiesCache = entitiesCache;
	}

	public HashMap<Integer, LockableBusinessEntityModel> getAllActiveEntities() {

		return entityQuotaService.getAllActiveEntities();
	}

	/**
	 * The map is keyed by entity id, matching what getAllActiveEntities returns, so a loaded map
	 * can be written back unchanged.
	 */
	public void updateAllBalanceAndRemainingDailyQuota(HashMap<Integer, LockableBusinessEntityModel> entitiesMap) {
		entityQuotaService.updateAllBalanceAndRemainingDailyQuota(entitiesMap);
	}

	/**
	 * Unlike the DAO decrement, this changes only the cached entity; its return value is passed
	 * through from the cache as is.
	 */
	public Integer decrementQuota(Integer entityId, Integer value) {

		return (entitiesCache.decrementEntityQuota(entityId, value));
	}

	public Integer setEntityRemainingDailyQuota(Integer entityId, Integer value) {

		return (entitiesCache.setRemainingDailyQuota(entityId, value));
	}

	public Integer addEntityRemainingDailyQuota(Integer entityId, Integer value) {

		return (entitiesCache.addRemainingDailyQuota(entityId, value));
	}

	public Integer setEntityBalance(Integer entityId, Integer value) {

		return (entitiesCache.setBalance(entityId, value));
	}

	public Integer addEntityBalance(Integer entityId, Integer value) {

		return (entitiesCache.addBalance(entityId, value));
	}

}
