/*
 * Passes privilege data from PrivilegeDao through unchanged: the action map keyed by string for
 * the cache, and the nested privilege-level map whose keys and values the DAO defines. Any
 * NDPException comes from the DAO.
 */
package com.vallator.ndp.campaign.ws.service;

import com.vallator.ndp.campaign.ws.dao.PrivilegeDao;
import com.vallator.ndp.campaign.ws.model.PrivilegeModel;
import com.vallator.ndp.common.exceptions.NDPException;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PrivilegeService {

	@Autowired
	PrivilegeDao privilegeDao;

	public HashMap<String, PrivilegeModel> loadAllPrivilegeActions() throws NDPException {
		return privilegeDao.loadAllPrivilegeActionsForCache();
	}

	public HashMap<Integer, HashMap<Integer, Integer>> getPrivilegeLevel() throws NDPException {
		return privilegeDao.getPrivilegeLevel();
	}
}
