/*
 * At bean start-up fills two public maps: mail templates from the mail-properties service, and the
 * key/value properties of the mail configuration group from the system-properties service. The
 * maps are loaded once, in this order, with no error handling, so any exception from either
 * service escapes the init method.
 */
package com.vallator.ndp.common.cache;

import com.vallator.ndp.common.defines.Defines;
import com.vallator.ndp.common.models.AdmSystemMailModel;
import com.vallator.ndp.common.services.AdmSystemPropertiesService;
import com.vallator.ndp.common.services.SystemMailPropsService;

import java.util.HashMap;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MailConfiguration {

    @Autowired
    private SystemMailPropsService systemMailPropsService;

    @Autowired
    private AdmSystemPropertiesService propertiesService;

    public HashMap<String, AdmSystemMailModel> mailTemplatesMap;

    public HashMap<String, String> mailPropMap;

    @PostConstruct
    public void loadCache() {
        mailTemplatesMap = systemMailPropsService.loadMailTemplates();
        mailPropMap = propertiesService.loadByGroupId(Defines.MAIL_CONFG.MAIL_CONFG_KEY);
    }
}
