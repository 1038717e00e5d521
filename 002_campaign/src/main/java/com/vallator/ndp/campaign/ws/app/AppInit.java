/*
 * Loads configuration from the database into public maps that other beans read directly. init runs
 * once after injection and again on every CacheRefresh tick. Properties are merged from three
 * groups, and a key in a later group overrides the same key from an earlier one. If a load step
 * fails, the error is only logged and later steps are skipped.
 */
package com.vallator.ndp.campaign.ws.app;

import com.vallator.ndp.campaign.ws.defiens.WsDefines;
import com.vallator.ndp.campaign.ws.model.PrivilegeModel;
import com.vallator.ndp.campaign.ws.service.PrivilegeService;
import com.vallator.ndp.common.cache.LkFileTypeCache;
import com.vallator.ndp.common.cache.LkForbiddenCache;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.BusinessEntityModel;
import com.vallator.ndp.common.services.AdmSystemPropertiesService;
import com.vallator.ndp.common.services.EntityService;

import java.util.HashMap;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class is to init the application nad fetching all the configuration from
 * DB.
 */
@Component
public class AppInit {

	@Autowired
	private AdmSystemPropertiesService propertiesService;

	@Autowired
	private LkFileTypeCache lkFileTypeCache;

	@Autowired
	private PrivilegeService privilegeService;

	@Autowired
	private EntityService entityService;

	@Autowired
	private LkForbiddenCache forbiddenCache;

	/**
	 * The whole map is replaced rather than edited, and volatile makes the new reference visible
	 * to request threads. Readers therefore see either the complete old map or the complete new
	 * one.
	 */
	public volatile HashMap<String, String> DbProperties;
	public HashMap<String, PrivilegeModel> DbPrivilege;
	public HashMap<Integer, BusinessEntityModel> entityMap;
	public HashMap<Integer, HashMap<Integer, Integer>> rolePrivAccessLevel;

	@PostConstruct
	public void init() {

		try {

			// The merged map is fully built before it is assigned to DbProperties. Merge order
			// matters: LDAP keys win over general keys, which win over B2B web service keys.
			HashMap<String, String> properties = propertiesService.loadByGroupId(WsDefines.B2B_WS_PORP_GROUP_ID);
			properties.putAll(propertiesService.loadByGroupId(WsDefines.GENERAL_PORP_GROUP_ID));
			properties.putAll(propertiesService.loadByGroupId(WsDefines.LDAP_CONFG));
			DbProperties = properties;
			DbPrivilege 		= privilegeService.loadAllPrivilegeActions();
			rolePrivAccessLevel = privilegeService.getPrivilegeLevel();
			forbiddenCache.loadData();
			entityMap = entityService.getEntityMap();

		} catch (Exception ex) {
			NDPLogger.error("Exception while refreshing configuration", ex);
		}
	}
}
