/*
 * Spring singleton that forwards SMS template requests to AdmSmsTemplatesDao. It covers existence
 * checks by id and by entity and title, lookup of one template within an entity, listing all
 * templates or those visible to a user, entity and access level, and insert, delete and update.
 * The methods add no logic of their own.
 */
package com.vallator.ndp.common.services;

import com.vallator.ndp.common.dao.AdmSmsTemplatesDao;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.models.database.AdmSmsTemplatesModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

/**
 *
 * <h1>ADMDB SMS Templates Service Implementation</h1>
 *
 * SMS Templates Backend Service Implementations used to communicate with ADMDB
 * SMS Templates DAO
 *
 */
@Service
@Scope("singleton")
public class AdmSmsTemplatesService {

	@Autowired
	AdmSmsTemplatesDao admSmsTemplatesDao;

	public boolean smsTemplateExists(Integer id) {
		return admSmsTemplatesDao.smsTemplateExists(id);
	}

	/**
	 * Checks by title within one entity, so the same title can exist under different entities
	 * without matching here.
	 */
	public boolean smsTemplateExistsPerEntity(Integer entityId, String title) {
		return admSmsTemplatesDao.smsTemplateExistsPerEntity(entityId, title);
	}

	/**
	 * The lookup is limited by entity as well as id, so a template of another entity is not
	 * returned through this call.
	 */
	public AdmSmsTemplatesModel getSmsTemplate(Integer id, Integer entityId) throws DataAccessException {
		return admSmsTemplatesDao.getSmsTemplate(id, entityId);
	}

	/**
	 * Lists templates with no user, entity or access filter; the three-argument overload applies
	 * those filters.
	 */
	public List<AdmSmsTemplatesModel> getSmsTemplates() throws DataAccessException {
		return admSmsTemplatesDao.getSmsTemplates();
	}

	public List<AdmSmsTemplatesModel> getSmsTemplates(Integer userId, Integer entityId, Integer accessLevel)
			throws DataAccessException, NDPException {
		return admSmsTemplatesDao.getSmsTemplates(userId, entityId, accessLevel);
	}

	/**
	 * The user id goes to the DAO with the model, and the DAO's int result is returned unchanged.
	 */
	public int insertSmsTemplate(AdmSmsTemplatesModel smsTemplate, Integer userId) throws DataAccessException {
		return admSmsTemplatesDao.insertSmsTemplate(smsTemplate, userId);
	}

	public boolean deleteSmsTemplate(Integer id) throws DataAccessException {
		return admSmsTemplatesDao.deleteSmsTemplate(id);
	}

	public void updateSmsTemplate(AdmSmsTemplatesModel smsTemplate) throws DataAccessException {
		admSmsTemplatesDao.updateSmsTemplate(smsTemplate);
	}
}
