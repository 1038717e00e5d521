/*
 * Keeps the quota state of active entities in memory, keyed by entity id, and applies balance and
 * quota changes to it, each under that entity's write lock and answered with a response code.
 * refresh and the daily reset are synchronized with each other. refresh hands the live map to the
 * service, reloads the active set, merges that set into a copy of the map and then swaps the copy
 * in.
 */
package com.vallator.ndp.quota.cache;

import com.vallator.ndp.quota.defines.WsDefines.ResponseCodes;
import com.vallator.ndp.quota.model.LockableBusinessEntityModel;
import com.vallator.ndp.quota.service.EntityQuotaService;

import java.util.HashMap;
import java.util.Iterator;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Scope("singleton")
public class EntitiesCache {
	
	/**
	 * Volatile so request threads see the map that refresh swaps in; no code here changes a map's
	 * keys after it is published, so lookups need no lock of their own.
	 */
	private volatile HashMap<Integer, LockableBusinessEntityModel> entitiesMap = new HashMap<Integer, LockableBusinessEntityModel>();

	private final EntityQuotaService entityQuotaService;
	
	@Autowired
	public EntitiesCache(EntityQuotaService entityQuotaService) {
		this.entityQuotaService = entityQuotaService;
	}

	@PostConstruct
	public void init() {
		entitiesMap = entityQuotaService.getAllActiveEntities();
	}
	
	@Transactional
	public synchronized void refresh()
	{
		// Receives the live map before the reload, so the service sees balances and remaining
		// quotas as requests have left them.
		entityQuotaService.updateAllBalanceAndRemainingDailyQuota(this.entitiesMap);
		HashMap<Integer, LockableBusinessEntityModel> activeEntitiesMap = entityQuotaService.getAllActiveEntities();
		// the requests keep reading the current map while a copy of it is refreshed and then put in its place
		HashMap<Integer, LockableBusinessEntityModel> refreshedEntitiesMap = new HashMap<Integer, LockableBusinessEntityModel>(this.entitiesMap);
		// The copy shares its model objects with the live map, so changes made here reach objects
		// that requests are using; refreshEntity locks each one for that reason.
		refreshEntities(refreshedEntitiesMap, activeEntitiesMap);
		discardObsoleteEntities(refreshedEntitiesMap, activeEntitiesMap);
		// One reference write publishes the merged map; entities dropped from it are no longer
		// found by later requests.
		this.entitiesMap = refreshedEntitiesMap;
	}
	
	/**
	 * Succeeds only if value fits the remaining daily quota and, for a limited entity, the balance
	 * too; an unlimited entity spends quota only. Example: remaining 10, balance 6, limited, value
	 * 4 gives balance 2 and remaining 6; with balance 3 it fails and nothing changes. A null value
	 * throws NullPointerException on unboxing.
	 */
	public Integer decrementEntityQuota(Integer entityId, Integer value) {
		LockableBusinessEntityModel entity;
		Integer returnCode;
		entity = entitiesMap.get(entityId);
		if (entity != null) {
			long stamp = entity.writeLock();
			try {
				int entityRemainingDailyQuota = entity.getRemainingDailyQuota();
				if (entityRemainingDailyQuota >= value) {
					boolean entityIsLimited = entity.getIsLimited();
					if (entityIsLimited == true) {
						int entityBalance = entity.getBalance();
						if (entityBalance >= value) {
							entityBalance -= value;
							entityRemainingDailyQuota -= value;
							returnCode = ResponseCodes.RESPONSE_SUCCESS;
							entity.setBalance(entityBalance);
						}
						else {
							returnCode = ResponseCodes.RESPONSE_FAILED_NO_BALANCE_OR_QUOTA;
						}
					}
					else {
						entityRemainingDailyQuota -= value;
						returnCode = ResponseCodes.RESPONSE_SUCCESS;
					}
					// Also reached after a failed balance check, when it writes back the unchanged
					// remaining quota.
					entity.setRemainingDailyQuota(entityRemainingDailyQuota);
				}
				else {
					returnCode = ResponseCodes.RESPONSE_FAILED_NO_BALANCE_OR_QUOTA;
				}
			}
			finally {
				entity.unlockWrite(stamp);
			}
		}
		else {
			returnCode = ResponseCodes.RESPONSE_FAILED_ENTITY_NOT_FOUND;
		}
		return returnCode;
	}
	
	/**
	 * Changes only the daily quota; remaining quota takes it over at the next
	 * refreshAllEntitiesRemainingDailyQuota, and the next refresh replaces it with the value the
	 * service loads.
	 */
	public Integer setDailyQuota(Integer entityId, Integer value) {
		LockableBusinessEntityModel entity;
		Integer returnCode;
		entity = entitiesMap.get(entityId);
		if (entity != null) {
			long stamp = entity.writeLock();
			try {
				entity.setDailyQuota(value);
				returnCode = ResponseCodes.RESPONSE_SUCCESS;
			}
			finally {
				entity.unlockWrite(stamp);
			}
		}
		else {
			returnCode = ResponseCodes.RESPONSE_FAILED_ENTITY_NOT_FOUND;
		}
		return returnCode;
	}
		
	public Integer setRemainingDailyQuota(Integer entityId, Integer value) {
		LockableBusinessEntityModel entity;
		Integer returnCode;
		entity = entitiesMap.get(entityId);
		if (entity != null) {
			long stamp = entity.writeLock();
			try {
				entity.setRemainingDailyQuota(value);
				returnCode = ResponseCodes.RESPONSE_SUCCESS;
			}
			finally {
				entity.unlockWrite(stamp);
			}
		}
		else {
			returnCode = ResponseCodes.RESPONSE_FAILED_ENTITY_NOT_FOUND;
		}
		return returnCode;
	}
	
	/**
	 * The read and the write happen under one write lock, so no other method here can change the
	 * entity between them; example: remaining 7 and value -2 give 5.
	 */
	public Integer addRemainingDailyQuota(Integer entityId, Integer value) {	
		LockableBusinessEntityModel entity;
		Integer returnCode;
		entity = entitiesMap.get(entityId);
		if (entity != null) {
			long stamp = entity.writeLock();
			try {
				Integer remainingDailyQuota = entity.getRemainingDailyQuota();
				entity.setRemainingDailyQuota(remainingDailyQuota + value);
				returnCode = ResponseCodes.RESPONSE_SUCCESS;
			}
			finally {
				entity.unlockWrite(stamp);
			}
		}
		else {
			returnCode = ResponseCodes.RESPONSE_FAILED_ENTITY_NOT_FOUND;
		}
		return returnCode;
	}
	
	public Integer setBalance(Integer entityId, Integer value) {
		LockableBusinessEntityModel entity;
		Integer returnCode;
		entity = entitiesMap.get(entityId);
		if (entity != null) {
			long stamp = entity.writeLock();
			try {
				entity.setBalance(value);
				returnCode = ResponseCodes.RESPONSE_SUCCESS;
			}
			finally {
				entity.unlockWrite(stamp);
			}
		}
		else {
			returnCode = ResponseCodes.RESPONSE_FAILED_ENTITY_NOT_FOUND;
		}
		return returnCode;
	}
	
	/**
	 * Same read-then-write under the lock as addRemainingDailyQuota; balance 20 and value 5 give
	 * 25.
	 */
	public Integer addBalance(Integer entityId, Integer value) {
		LockableBusinessEntityModel entity;
		Integer returnCode;
		entity = entitiesMap.get(entityId);
		if (entity != null) {
			long stamp = entity.writeLock();
			try {
				Integer balance = entity.getBalance();
				entity.setBalance(balance + value);
				returnCode = ResponseCodes.RESPONSE_SUCCESS;
			}
			finally {
				entity.unlockWrite(stamp);
			}
		}
		else {
			returnCode = ResponseCodes.RESPONSE_FAILED_ENTITY_NOT_FOUND;
		}
		return returnCode;
	}
	
	/**
	 * Resets each cached entity's remaining quota to its daily quota; being synchronized, it never
	 * runs while refresh is building or swapping the map.
	 */
	public synchronized void refreshAllEntitiesRemainingDailyQuota() {
		for (Integer entityKey : entitiesMap.keySet()) {
			LockableBusinessEntityModel entity = entitiesMap.get(entityKey);
			long stamp = entity.writeLock();
			try {
				Integer dailyQuota = entity.getDailyQuota();
				entity.setRemainingDailyQuota(dailyQuota);
			}
			finally {
				entity.unlockWrite(stamp);
			}
		}
	}
	
	/**
	 * A new id takes the freshly loaded object with all its values; a known id keeps its cached
	 * object, so balance and remaining quota carry over and only the limit flag and daily quota
	 * come from the reload.
	 */
	private void refreshEntities(HashMap<Integer, LockableBusinessEntityModel> oldEntities, HashMap<Integer, LockableBusinessEntityModel> newEntities) {
		for (Integer entityKey : newEntities.keySet()) {
			LockableBusinessEntityModel entity = oldEntities.get(entityKey);
			if (entity == null) {
				entity = newEntities.get(entityKey);
				oldEntities.put(entityKey, entity);
			}
			else {
				LockableBusinessEntityModel newEntity = newEntities.get(entityKey);
				refreshEntity(entity, newEntity);
			}
		}
	}
	
	/**
	 * Removes through the iterator, since removing through the map during the iteration would
	 * throw ConcurrentModificationException.
	 */
	private void discardObsoleteEntities(HashMap<Integer, LockableBusinessEntityModel> oldEntities, HashMap<Integer, LockableBusinessEntityModel> newEntities) {
		Iterator<Integer> keyIterator = oldEntities.keySet().iterator();
		while (keyIterator.hasNext()) {
			Integer entityKey = keyIterator.next();
			LockableBusinessEntityModel entity = newEntities.get(entityKey);
			if (entity == null) {
				keyIterator.remove();
			}
		}
	}
	
	private void refreshEntity(LockableBusinessEntityModel entityToBeRefreshed, LockableBusinessEntityModel newEntity) {
		long stamp = entityToBeRefreshed.writeLock();
		try {
			entityToBeRefreshed.setIsLimited(newEntity.getIsLimited());
			entityToBeRefreshed.setDailyQuota(newEntity.getDailyQuota());
		}
		finally {
			entityToBeRefreshed.unlockWrite(stamp);
		}
	}
}
