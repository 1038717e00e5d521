/*
 * Wraps AdmSmsTemplatesService as the NDPFacade for the "/smstemplates" module, and most methods
 * pass calls straight through to it. Its own logic sits in two places. Inserts are refused when
 * the entity already has a template with the same title. The facade lookups build their
 * single-template and list results from the caller-scoped list returned by getSmsTemplates(userId,
 * entityId, accessLevel).
 */
package com.vallator.ndp.b2b.validator;

import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPValidationException;
import com.vallator.ndp.common.exceptions.NoDataFoundException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmSmsTemplatesModel;
import com.vallator.ndp.common.services.AdmSmsTemplatesService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class SmsTemplatesValidator extends NDPFacade<AdmSmsTemplatesModel> {

    /**
     * Field-injected by Spring, so it is still null while the constructor runs; nothing in the
     * constructor may use it.
     */
    @Autowired
    AdmSmsTemplatesService admSmsTemplatesService;

    public SmsTemplatesValidator() {
        super("/smstemplates");
    }

    public boolean smsTemplateExists(Integer id) {
        return admSmsTemplatesService.smsTemplateExists(id);
    }

    public AdmSmsTemplatesModel get(Integer id, Integer userId) throws DataAccessException {
        return admSmsTemplatesService.getSmsTemplate(id, userId);
    }

    public List<AdmSmsTemplatesModel> get() throws DataAccessException {
        return admSmsTemplatesService.getSmsTemplates();
    }


    public List<AdmSmsTemplatesModel> getSmsTemplates(Integer userId, Integer entityId, Integer accessLevel)
            throws DataAccessException, NDPException {
        return admSmsTemplatesService.getSmsTemplates(userId, entityId, accessLevel);
    }

    public int insertSmsTemplate(AdmSmsTemplatesModel smsTemplate, Integer userId, Integer entityId)
            throws DataAccessException, NDPValidationException {

        // The uniqueness check is scoped to entityId and the template title, so the same title
        // under another entity passes. A clash throws before insertSmsTemplate is ever called.
        if (admSmsTemplatesService.smsTemplateExistsPerEntity(entityId, smsTemplate.getTitle())) {
            NDPLogger.debugError(" The SMS template name already exists.  ");
            throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, B2bCodes.WarnningCodes.SMS_TEMPLATE_ALREADY_EXISTS);
        }

        // userId goes to the insert, while entityId is used only for the duplicate check above.
        return admSmsTemplatesService.insertSmsTemplate(smsTemplate, userId);
    }

    public boolean deleteSmsTemplate(Integer id) throws DataAccessException {
        return admSmsTemplatesService.deleteSmsTemplate(id);
    }

    public void updateSmsTemplate(AdmSmsTemplatesModel template) throws DataAccessException {
        admSmsTemplatesService.updateSmsTemplate(template);
    }

    @Override
    public AdmSmsTemplatesModel get(Integer searchedObjectId, Integer userEntityId, Integer userId, Integer accessLevel)
            throws Exception {
        // Loads the whole list visible to the caller and picks the first template whose id equals
        // searchedObjectId. A template that exists but lies outside that list is therefore
        // reported as NO_DATA_FOUND, exactly like a missing one.
        return getSmsTemplates(userId, userEntityId, accessLevel).stream().filter(t -> searchedObjectId.equals(t.getId())).findFirst()
                .orElseThrow(() -> new NoDataFoundException(B2bCodes.ErrorCodes.NO_DATA_FOUND, "No Data Found"));
    }

    @Override
    public List<AdmSmsTemplatesModel> list(Integer entityId, Integer userId, Integer accessLevel) throws Exception {
        // The parameters arrive as entityId, userId and are swapped into the userId, entityId
        // order that getSmsTemplates expects.
        return getSmsTemplates(userId, entityId, accessLevel);
    }

}
