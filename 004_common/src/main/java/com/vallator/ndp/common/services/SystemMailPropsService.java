/*
 * Loads mail templates from AdmSystemMailDao into a map keyed by each row's KEY column. Each entry
 * holds the template's key, body, subject and sender address.
 */
package com.vallator.ndp.common.services;

import com.vallator.ndp.common.dao.AdmSystemMailDao;
import com.vallator.ndp.common.models.AdmSystemMailModel;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class SystemMailPropsService {

    @Autowired
    private AdmSystemMailDao admSystemMailDao;

    @Autowired
    AdmSystemMailModel admSystemMailModel;
    @Autowired
    private ApplicationContext applicationContext;

    public HashMap<String, AdmSystemMailModel> loadMailTemplates() {

        HashMap<String, AdmSystemMailModel> systemMailMap = new HashMap<>();
        for (Map entry : admSystemMailDao.loadMailTemplates()) {
            // Takes a model from the Spring context for each row, and rows get distinct objects
            // only if that bean is prototype-scoped. The field is overwritten on every row, so it
            // ends up holding the last row's model.
            admSystemMailModel = applicationContext.getBean(AdmSystemMailModel.class);
            admSystemMailModel.setKey((String) entry.get("KEY"));
            admSystemMailModel.setBody((String) entry.get("BODY"));
            admSystemMailModel.setSubject((String) entry.get("SUBJECT"));
            admSystemMailModel.setFromMail((String) entry.get("FROM_MAIL"));
            // A repeated KEY replaces the earlier entry.
            systemMailMap.put((String) entry.get("KEY"), admSystemMailModel);
        }

        return systemMailMap;
    }
}
