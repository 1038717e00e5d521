/*
 * Validates app profile models before passing create, update and delete requests to
 * AdmAppProfileService, and forwards list and get calls unchanged. Validation fills null boolean
 * flags with false on the model itself and gathers warning codes for missing required fields.
 * Create and update go ahead only when no warning was found; otherwise they throw
 * NDPValidationException carrying the codes.
 */
package com.vallator.ndp.b2b.validator;

import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPValidationException;
import com.vallator.ndp.common.models.database.AdmAppProfileModel;
import com.vallator.ndp.common.services.AdmAppProfileService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppProfileValidator extends NDPFacade<AdmAppProfileModel>
{

    @Autowired
    AdmAppProfileService admAppProfileService;

    /**
     * Passes the /appprofile path to the NDPFacade base.
     */
    AppProfileValidator()
    {
        super("/appprofile");
    }

    @Override
    public List<AdmAppProfileModel> list(Integer entityId, Integer userId, Integer accessLevel) throws NDPException
    {
        return admAppProfileService.getAllAppProfiles(entityId, userId, accessLevel);
    }

    @Override
    public AdmAppProfileModel get(Integer id,
    		Integer entityId, Integer userId, Integer accessLevel) throws NDPException
    {
        // The service takes userId before entityId, the reverse of this method's parameter order.
        return admAppProfileService.getAppProfile(id, userId, entityId, accessLevel);
    }
    
    public AdmAppProfileModel get(Integer id)
    {
        return admAppProfileService.getAppProfile(id);
    }

    public int create(AdmAppProfileModel appProfile) throws NDPException
    {
        ArrayList<Integer> warnings = validateAppProfileModel(appProfile);

        // A first entry of 0 is the marker validateAppProfileModel adds when it found nothing
        // wrong.
        if (warnings.get(0) == 0)
        {
            return admAppProfileService.create(appProfile);
        }

        throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, warnings);
    }

    public int update(AdmAppProfileModel appProfile) throws NDPException
    {
        ArrayList<Integer> warnings = validateAppProfileModel(appProfile);

        if (warnings.get(0) == 0)
        {
            return admAppProfileService.update(appProfile);
        }

        throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, warnings);
    }
    
    /**
     * Deletes only when the service reports zero entities linked to the profile; otherwise it
     * throws with the linked-to-entity warning.
     */
    public boolean delete(AdmAppProfileModel appProfile) throws NDPValidationException
    {
    	if(admAppProfileService.checkIfAppProfileLinkedToEntity(appProfile.getAppProfileId()) == 0) 
    	{
    		return admAppProfileService.delete(appProfile.getAppProfileId());
    	}
    	throw new NDPValidationException(B2bCodes.ErrorCodes.DELETE_APP_PROFILE_ERROR, B2bCodes.WarnningCodes.APP_PROFILE_LINKED_TO_ENTITY);
    }

    /**
     * For example, an empty name and a null max throughput give the two matching codes, while a
     * model with all four fields set gives the list [0].
     */
    private ArrayList<Integer> validateAppProfileModel(AdmAppProfileModel model)
    {
        ArrayList<Integer> warnnings = new ArrayList<Integer>();

        // Defaults are written into the caller's model, so they are also saved on create or
        // update.
        if (model.getCanAddFakeSenders() == null)
        {

            model.setCanAddFakeSenders(false);
        }

        if (model.getRequiresDeliveryReport() == null)
        {
            model.setRequiresDeliveryReport(false);
        }

        if (model.getAppProfileName() == null || model.getAppProfileName().isEmpty())
        {
            warnnings.add(B2bCodes.WarnningCodes.INVALID_APP_PROFILE_NAME);
        }

        if (model.getMaxThroughput() == null)
        {
            warnnings.add(B2bCodes.WarnningCodes.INVALID_MAX_THROUGHPUT);
        }

        if (model.getMaximumDailyQuota() == null)
        {
            warnnings.add(B2bCodes.WarnningCodes.INVALID_MAX_DAILY_QUOTA);
        }

        if (model.getNumberOfSessions() == null)
        {
            warnnings.add(B2bCodes.WarnningCodes.INVALID_NO_OF_SESSIONS);
        }

        if (warnnings.isEmpty())
            warnnings.add(0);

        return warnnings;
    }

}
