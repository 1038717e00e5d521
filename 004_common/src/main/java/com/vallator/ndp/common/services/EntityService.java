/*
 * Spring singleton over BusinessEntityDao for business entities. Lookups returning models call
 * setFakeSendrNameList on each one: getAll also calls setGroupList, while getEntityMap does not.
 * get narrows the DAO's list to its first element. The rest, covering create, update, quota
 * update, delete and the counts of users, campaigns and groups for an entity, delegate unchanged.
 */
package com.vallator.ndp.common.services;

import com.vallator.ndp.common.dao.BusinessEntityDao;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NoDataFoundException;
import com.vallator.ndp.common.models.database.BusinessEntityModel;

import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("singleton")
public class EntityService {

	@Autowired
	BusinessEntityDao entityDao;

	public List<BusinessEntityModel> getAll(Integer entityId, Integer userId, Integer accessLevel)
			throws NDPException, Exception {
		List<BusinessEntityModel> entityList = entityDao.getAll(entityId, userId, accessLevel);
		// Each model is changed in place before the list is returned, so callers receive the same
		// objects the DAO produced.
		for (BusinessEntityModel entityModel : entityList) {
			entityModel.setFakeSendrNameList();
			entityModel.setGroupList();
		}
		return entityList;
	}
	
	/**
	 * Keys each entity by its entityId. If two models share an id, the later one replaces the
	 * earlier; setGroupList is not called here.
	 */
	public HashMap<Integer, BusinessEntityModel> getEntityMap() throws NDPException {
		HashMap<Integer, BusinessEntityModel> entitymap = new HashMap<Integer, BusinessEntityModel>();
		List<BusinessEntityModel> entityList = entityDao.getAllMap();
		for (BusinessEntityModel entityModel : entityList) {
			entityModel.setFakeSendrNameList();
			entitymap.put(entityModel.getEntityId(), entityModel);
		}
		return entitymap;
	}
	
	public BusinessEntityModel get(Integer id,Integer entityId, Integer userId, Integer accessLevel)
			throws NDPException {
		List<BusinessEntityModel> entityModel = entityDao.get(id,entityId, userId, accessLevel);
		// Only the first row is used when the DAO returns several. A null or empty list ends in
		// NoDataFoundException with NO_DATA_FOUND.
		if (entityModel != null && entityModel.size() > 0)
			return entityModel.get(0);
	
		throw new NoDataFoundException(B2bCodes.ErrorCodes.NO_DATA_FOUND, "No Data Found");
	}

	public int create(BusinessEntityModel entityModel) {
		return entityDao.create(entityModel);
	}

	public int update(BusinessEntityModel entityModel) throws Exception {
		return entityDao.update(entityModel);
	}
	
	public int updateWithRemainingDailyQuota(BusinessEntityModel entityModel) {
		return entityDao.updateWithRemainingDailyQuota(entityModel);
	}
	
	public int delete(Integer id, Integer userId) {
		return entityDao.delete(id,userId);
	}

	public BusinessEntityModel getbyId(Integer entityId) {
		return entityDao.getById(entityId);
	}

	/**
	 * Returns the DAO's count for the entity; callers such as delete paths can use a non-zero
	 * value to see that users still reference it.
	 */
	public int checkUsersbyEntityId(int entityId) {
		return entityDao.checkUsersbyEntityId(entityId);
	}

	public int checkCampaginbyEntityId(int entityId) {
		return entityDao.checkCampaginbyEntityId(entityId);
	}

	public int checkGropusbyEntityId(int entityId) {
		return entityDao.checkGropusbyEntityId(entityId);
	}

}
