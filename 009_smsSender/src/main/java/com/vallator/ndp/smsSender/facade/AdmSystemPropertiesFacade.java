/*
 * Pass-through component that hands loadByGroupId straight to the common
 * AdmSystemPropertiesService, adding no caching, checks or changes of its own.
 */
package com.vallator.ndp.smsSender.facade;

import com.vallator.ndp.common.services.AdmSystemPropertiesService;

import java.util.HashMap;

import org.springframework.stereotype.Component;

@Component
public class AdmSystemPropertiesFacade {

    private final AdmSystemPropertiesService admSystemPropertiesService;

    public AdmSystemPropertiesFacade(AdmSystemPropertiesService admSystemPropertiesService) {
        this.admSystemPropertiesService = admSystemPropertiesService;
    }

    /** The ADM_SYSTEM_PROPERTIES of the GENERAL group and of groupId, by key. */
    public HashMap<String, String> loadByGroupId(String groupId) {
        return admSystemPropertiesService.loadByGroupId(groupId);
    }
}
