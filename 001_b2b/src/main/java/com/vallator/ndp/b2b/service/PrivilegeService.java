/*
 * Service layer over PrivilegeDao for privilege data. loadAllPrivilege turns flat database rows
 * into a two-level tree of PrivilegeModel roots with their children. The other methods pass DAO
 * results straight through. Errors either pass through as NDPException or are wrapped, with codes
 * that differ per method, while loadAllPrivilegeActions rethrows everything unchanged.
 */
package com.vallator.ndp.b2b.service;

import com.vallator.ndp.b2b.dao.PrivilegeDao;
import com.vallator.ndp.b2b.model.LookupModel;
import com.vallator.ndp.b2b.model.PrivilegeModel;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PrivilegeService {

	@Autowired
	PrivilegeDao privilegeDao;

	public HashMap<String, PrivilegeModel> loadAllPrivilegeActions() throws NDPException, Exception {
		try {

			// Any exception propagates unchanged; nothing is logged or wrapped here.
			return privilegeDao.loadAllPrivilegeActionsForCache();
		} catch (Exception e) {
			throw e;
		}
	}

	public Collection<PrivilegeModel> loadAllPrivilege() throws NDPException {
		try {
			NDPLogger.info("loadAllPrivilege start ");
			NDPLogger.debug("loadAllPrivilege start ");
			List<Map<String, Object>> dataMap = privilegeDao.loadAllPrivilege();
			NDPLogger.debug(" start processing records  --> size = " + dataMap.size());
			// Keyed by root ID. Only rows without PARENT_ID enter it, and their children hang off
			// the stored models.
			HashMap<Integer, PrivilegeModel> PrivilegeMap = new HashMap<>();
			// A child row is attached by looking up its parent in the map at that moment, so every
			// parent row must come before its children in dataMap, and a parent must itself be a
			// root. Otherwise get returns null, and the NullPointerException lands in the generic
			// catch and is wrapped. Example: rows (ID 1, no parent) then (ID 5, PARENT_ID 1) give
			// one root 1 with child 5.
			for (Map map : dataMap) {
				if (map.get("PARENT_ID") == null) {

					PrivilegeModel model = new PrivilegeModel();
					// Numeric columns arrive as BigDecimal. Each flag is true only when its column
					// equals 1, and a null flag column throws NullPointerException.
					model.setId(((BigDecimal) map.get("ID")).intValue());
					model.setLabel(((String) map.get("LABEL")));
					model.setIsMenuItem(((BigDecimal) map.get("IS_MENU_ITEM")).intValue() == 1 ? true : false);
					model.setDescreption(((String) map.get("DESCREPTION")));
					model.setIsDefault(((BigDecimal) map.get("IS_DEFAULT")).intValue() == 1 ? true : false);
					model.setNeedsAccessLevel(((BigDecimal) map.get("NEEDS_ACCESS_LEVEL")).intValue() == 1 ? true : false);
					PrivilegeMap.put(((BigDecimal) map.get("ID")).intValue(), model);
				} else {
					PrivilegeModel model = new PrivilegeModel();
					model.setId(((BigDecimal) map.get("ID")).intValue());
					model.setLabel(((String) map.get("LABEL")));
					model.setIsMenuItem(((BigDecimal) map.get("IS_MENU_ITEM")).intValue() == 1 ? true : false);
					model.setParentId(((BigDecimal) map.get("PARENT_ID")).intValue());
					model.setDescreption(((String) map.get("DESCREPTION")));
					model.setIsDefault(((BigDecimal) map.get("IS_DEFAULT")).intValue() == 1 ? true : false);
					model.setNeedsAccessLevel(((BigDecimal) map.get("NEEDS_ACCESS_LEVEL")).intValue() == 1 ? true : false);
					PrivilegeMap.get(((BigDecimal) map.get("PARENT_ID")).intValue()).addToChildList(model);
				}
			}
			NDPLogger.debug("  processing records Done");

			// HashMap values come back in no defined order, not in the order of the rows.
			return PrivilegeMap.values();

		} catch (NDPException e) {
			NDPLogger.info(" loadAllPrivilege ended with exception");
			NDPLogger.debugError(" loadAllPrivilege ended with exception ex : " + e.getMessage());
			NDPLogger.error(" loadAllPrivilege ended with exception ex : " + e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			NDPLogger.info(" loadAllPrivilege ended with exception");
			NDPLogger.debugError(" loadAllPrivilege ended with exception ex : " + e.getMessage());
			NDPLogger.error(" loadAllPrivilege ended with exception ex : " + e.getMessage(), e);
			// Unlike getPrivilegeLevel and getLevels, failures other than NDPException are wrapped
			// here with code 0.
			throw new NDPException(0, e);
		}
	}

	public HashMap<Integer, HashMap<Integer, Integer>> getPrivilegeLevel() throws NDPException {
		try {
			// An NDPException from the DAO keeps its own code; any other exception is logged and
			// wrapped as GENERAL_ERROR.
			return privilegeDao.getPrivilegeLevel();
		} catch (NDPException e) {
			throw e;
		} catch (Exception e) {
			NDPLogger.info(" getPrivilegeLevel ended with exception");
			NDPLogger.debugError(" getPrivilegeLevel ended with exception ex : " + e.getMessage());
			NDPLogger.error(" getPrivilegeLevel ended with exception ex : " + e.getMessage(), e);
			throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
		}
	}

	public List<LookupModel> getLevels() throws NDPException {
		try {
			return privilegeDao.getAccessLevel();
		} catch (NDPException e) {
			throw e;
		} catch (Exception e) {
			NDPLogger.info(" getLevels ended with exception");
			NDPLogger.debugError(" getLevels ended with exception ex : " + e.getMessage());
			NDPLogger.error(" getLevels ended with exception ex : " + e.getMessage(), e);
			throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
		}
	}
}
