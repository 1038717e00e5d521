/*
 * Loads database-held settings, privilege definitions, per-role access levels and cached lookup
 * data once at startup. It keeps them in public maps that other beans read directly, such as the
 * password period and the cache refresh interval. Loading runs in init after all dependencies are
 * injected. Any failure is logged and rethrown, so the application context does not start with
 * half-filled maps.
 */
package com.vallator.ndp.b2b.app;

import com.vallator.ndp.b2b.defines.B2bWebserviceDefines;
import com.vallator.ndp.b2b.model.PrivilegeModel;
import com.vallator.ndp.b2b.service.PrivilegeService;
import com.vallator.ndp.common.cache.LkFileTypeCache;
import com.vallator.ndp.common.cache.LkForbiddenCache;
import com.vallator.ndp.common.models.database.BusinessEntityModel;
import com.vallator.ndp.common.services.AdmSystemPropertiesService;
import com.vallator.ndp.common.services.EntityService;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AppInit {

    @Autowired
    private AdmSystemPropertiesService propertiesService;
    @Autowired
    private LkForbiddenCache forbiddenCache;
    @Autowired
    private LkFileTypeCache lkFileTypeCache;
    @Autowired
    private PrivilegeService privilegeService;
    @Autowired
    private EntityService entityService;

    /**
     * Merged system properties from three groups; see init for which group wins on a duplicate
     * key.
     */
    public HashMap<String, String> DbProperties;
    public HashMap<String, PrivilegeModel> DbPrivilege;
    public HashMap<Integer, BusinessEntityModel> entityMap;
    /**
     * The outer key is a role id, and the inner map goes from privilege id to access level.
     */
    public HashMap<Integer, HashMap<Integer, Integer>> rolePrivAccessLevel;
    // ex : 1023 -> privId 1 , accessLevel 2
    // ex : 1023 -> privId 2 , accessLevel 3
    // ex : 1024 -> privId 1 , accessLevel 1
    // ex : 1024 -> privId 2 , accessLevel 1

    @PostConstruct
    public void init() {
        try {
            DbProperties = propertiesService.loadByGroupId(B2bWebserviceDefines.B2B_WS_PORP_GROUP_ID);
            // putAll overwrites existing keys, so a key found in both the web service group and
            // the general group keeps the general value, and the LDAP group loaded next overrides
            // both.
            DbProperties.putAll(propertiesService.loadByGroupId(B2bWebserviceDefines.GENERAL_PORP_GROUP_ID));
            DbProperties.putAll(propertiesService.loadByGroupId(B2bWebserviceDefines.LDAP_CONFG));

            DbPrivilege = privilegeService.loadAllPrivilegeActions();
            rolePrivAccessLevel = privilegeService.getPrivilegeLevel();

            /* <<< --- Caching Functionality --- >>>   */
            forbiddenCache.loadData();
            entityMap = entityService.getEntityMap();
        } catch (Exception ex) {
            Logger.getLogger(AppInit.class.getName()).log(Level.SEVERE, null, ex);
            // Wrapping the failure in IllegalStateException makes Spring abort startup instead of
            // running with null maps.
            throw new IllegalStateException(ex);
        }

    }
}
