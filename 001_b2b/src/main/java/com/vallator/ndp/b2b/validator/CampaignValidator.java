/*
 * Checks campaign requests for the caller's user and entity, then passes them to
 * AdmCampaignsService, serving as the NDPFacade for the campaign path. Create, and update outside
 * the after-start statuses, run validateCampaign, which gathers every broken rule into one list of
 * warning codes before any write. Update, approve and delete first load the campaign through
 * getCampaign, so an access failure stops the call before it changes data. testSms applies a
 * stricter fail-fast subset of the same checks and hands the campaign to GeneralSmsService. Sender
 * names and message text are screened against LkForbiddenCache on both paths.
 */
package com.vallator.ndp.b2b.validator;

import com.vallator.ndp.b2b.app.AppInit;
import com.vallator.ndp.b2b.dao.rowmapper.AdmFileMapper;
import com.vallator.ndp.b2b.model.TestSmsModel;
import com.vallator.ndp.b2b.model.request.CampaignRequestModel;
import com.vallator.ndp.b2b.service.GeneralSmsService;
import com.vallator.ndp.b2b.service.HSmsService;
import com.vallator.ndp.common.cache.LkForbiddenCache;
import com.vallator.ndp.common.defines.B2bCodes.ErrorCodes;
import com.vallator.ndp.common.defines.B2bCodes.WarnningCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPValidationException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmCampaignsModel;
import com.vallator.ndp.common.models.database.AdmFileModel;
import com.vallator.ndp.common.models.database.BusinessEntityModel;
import com.vallator.ndp.common.services.AdmCampaignsService;
import com.vallator.ndp.common.services.EntityService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class CampaignValidator extends NDPFacade<AdmCampaignsModel> {
	@Autowired
	AdmCampaignsService admCampaignsService;
	@Autowired
	AdmFileMapper admFileMapper;
	@Autowired
	GeneralSmsService generalSmsService;
	@Autowired
	EntityService entityService;
	@Autowired
	LkForbiddenCache lkForbiddenCache;
	@Autowired
	AppInit appInit;
	@Autowired
	HSmsService hSmsService;

	CampaignValidator() {
		super("/campaign");
	}

	@Override
	public List<AdmCampaignsModel> list(Integer entityId, Integer userId, Integer accessLevel) throws Exception {
		return admCampaignsService.getAllCampaigns(userId, entityId, accessLevel);
	}

	@Override
	public AdmCampaignsModel get(Integer id, Integer entityId, Integer userId, Integer accessLevel) throws Exception {
		return admCampaignsService.getCampaign(id, userId, entityId, accessLevel);
	}

	/**
	 * Returns the value from insertCampaign after three gates: a limited entity must have a
	 * positive balance, an uploaded file must carry a type and content, and validateCampaign must
	 * return no codes.
	 */
	public Integer create(CampaignRequestModel campaignRequest, Integer userId, Integer entityId) throws NDPException {

		AdmCampaignsModel campaign = campaignRequest.getCampaignModel();
		AdmFileModel admFileModel = null;
		BusinessEntityModel entityModel = entityService.getbyId(entityId);
		// Balance is checked only for limited entities, and a null entity skips the check. A
		// balance of 0 or -5 rejects the request, while 1 passes.
		if (entityModel != null && entityModel.getIsLimited()) {
			if (entityModel.getBalance() <= 0)
				throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.EntityOutOfBalance);
		}
		// A file is read only when the request carries one and no group is chosen. With a groupId
		// the file is ignored and admFileModel stays null when passed to insertCampaign.
		if (campaignRequest.getFileRequestModel() != null && campaign.getGroupId() == null) {
			admFileModel = admFileMapper.requestToModel(campaignRequest.getFileRequestModel());
			if (admFileModel.getFileType() == null) {
				NDPLogger.debugError("File Type Mandatory");
				throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.FILE_TYPE_MANDATORY);
			}
			if (admFileModel.getB64String() == null) {
				NDPLogger.debugError("Please Upload a File");
				throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.FILE_NOT_SET);
			}
		}

		// Overwrites any client-sent values with the caller's identity and a not-deleted flag
		// before saving.
		campaign.setIsDeleted(false);
		campaign.setCreatedBy(userId);
		campaign.setEntityId(entityId);
		List<Integer> errors = validateCampaign(campaign);
		if (errors.isEmpty()) {
			// HANDLERS_COUNT is read from the DbProperties map. Integer.valueOf throws
			// NumberFormatException if the value is missing or not numeric.
			campaign.setHandlersCount(Integer.valueOf(appInit.DbProperties.get("HANDLERS_COUNT")));
			return admCampaignsService.insertCampaign(campaign, admFileModel);
		} else
			throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, errors);

	}

	/**
	 * Collects every failed rule instead of stopping at the first, so a campaign with no name and
	 * priority 5 yields two codes in one response. Any exception during the checks is logged and
	 * rethrown as GENERAL_ERROR, so callers get either the full list or an exception, never a
	 * partial list.
	 */
	private List<Integer> validateCampaign(AdmCampaignsModel model) throws NDPException {
		List<Integer> errorList;
		try {
			errorList = new ArrayList<Integer>();
			if (model.getName() == null) {
				errorList.add(WarnningCodes.CAMPAIGN_NAME_WARNING);
			}
			// Priority must be 1, 2 or 3 inclusive; 0 or 4 adds the priority warning.
			if (model.getPriority() < 1 || model.getPriority() > 3) {
				errorList.add(WarnningCodes.CAMPAIGN_PRIORITY_WARNING);
			}
			if (model.getStartDate() == null) {
				errorList.add(WarnningCodes.startDate_missing);
			}
			NDPLogger.debug("checking Forbidden Sender Name");
			if (lkForbiddenCache.isContainsForbiddenSenderName(model.getSenderName())) {
				errorList.add(WarnningCodes.Forbidden_Fake_Sender);
			}
			NDPLogger.debug("checking Forbidden words in script ");
			if (lkForbiddenCache.iscontainsForbiddenWord(model.getNotificationText())) {
				errorList.add(WarnningCodes.Forbidden_SMS_Script_Word);
			}

		} catch (Exception e) {
			NDPLogger.info(" validateCampaign ended with exception");
			NDPLogger.debugError(" validateCampaign ended with exception ex : " + e.getMessage());
			NDPLogger.error(" validateCampaign ended with exception ex : " + e.getMessage(), e);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, e);
		}
		return errorList;
	}

	/**
	 * The result of getCampaign is discarded; the call exists only so a failed lookup or access
	 * check aborts before any write. ACCESS_LEVEL_ERROR is rethrown as a new exception holding
	 * just that code, and other NDPExceptions pass through unchanged.
	 */
	public Integer update(AdmCampaignsModel campaign, Integer userId, Integer entityId, Integer accessLevel)
			throws DataAccessException, NDPException {
		try {
			admCampaignsService.getCampaign(campaign.getCampaignId(), userId, entityId, accessLevel);
		} catch (NDPException e) {
			if (Objects.equals(e.getErrorCode(), ErrorCodes.ACCESS_LEVEL_ERROR))
				throw new NDPException(ErrorCodes.ACCESS_LEVEL_ERROR);
			else
				throw e;
		}
		// Statuses 4, 10, 11 and 12 go to updateAfterCampaignStart without running
		// validateCampaign. Every other status must pass validation before the full update.
		Boolean updateAfterCampaignStart = campaign.getStatus().equals(4)
				|| campaign.getStatus().equals(10)
				|| campaign.getStatus().equals(11)
				|| campaign.getStatus().equals(12);
		if (updateAfterCampaignStart) {
			return admCampaignsService.updateAfterCampaignStart(campaign, userId);
		} else {
			List<Integer> errors = validateCampaign(campaign);
			if (!errors.isEmpty())
				throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, errors);
			return admCampaignsService.update(campaign, userId);
		}
	}

	/**
	 * Uses the same access gate as update, then leaves the approval itself to the service.
	 */
	public Integer approve(AdmCampaignsModel campaign, Integer userId, Integer entityId, Integer accessLevel)
			throws DataAccessException, NDPException {
		try {
			admCampaignsService.getCampaign(campaign.getCampaignId(), userId, entityId, accessLevel);
		} catch (NDPException e) {
			if (Objects.equals(e.getErrorCode(), ErrorCodes.ACCESS_LEVEL_ERROR))
				throw new NDPException(ErrorCodes.ACCESS_LEVEL_ERROR);
			else
				throw e;
		}
		return admCampaignsService.approveCampaign(campaign, userId);
	}

	public void pause(Integer id, Integer userId, Integer status) {
		String statusMessage = null;
		// The status message passed from here is always null.
		admCampaignsService.pause(id, userId, status, statusMessage);
	}

	public void updateStatus(AdmCampaignsModel campaign) {
		admCampaignsService.updateStatus(campaign);
	}

	/**
	 * Uses the same access gate as update. Messages are marked deleted only when deleteCampaign
	 * returns true, so a failed delete leaves them as they were.
	 */
	public boolean delete(Integer id, Integer userId, Integer entityId, Integer accessLevel) throws NDPException {
		try {
			admCampaignsService.getCampaign(id, userId, entityId, accessLevel);
		} catch (NDPException e) {
			if (Objects.equals(e.getErrorCode(), ErrorCodes.ACCESS_LEVEL_ERROR))
				throw new NDPException(ErrorCodes.ACCESS_LEVEL_ERROR);
			else
				throw e;
		}
		boolean campaignDeleted = admCampaignsService.deleteCampaign(id, userId, entityId, accessLevel);
		if (campaignDeleted) {
			hSmsService.updateDeletedCampaignMessagesToDeleted(id);
		}
		return campaignDeleted;
	}

	public HashMap<Integer, Integer> getCounts(Integer userId, Integer entityId, Integer accessLevel) {
		return this.admCampaignsService.getStatusStats(userId, entityId, accessLevel);
	}

	/**
	 * Unlike validateCampaign, each check throws on its first failure. A missing sender name or
	 * language throws a plain NDPException, while forbidden content throws an
	 * NDPValidationException.
	 */
	public Integer testSms(TestSmsModel model) throws NDPException {
		AdmCampaignsModel campaign = model.getAdmCampaignsModel();
		String dialWithParameters = model.getDialWithParameters();
		if (campaign.getSenderName() == null)
			throw new NDPException(WarnningCodes.CAMPAIGN_SENDERNAME_WARNING);
		// A null delivery-report flag is set to true on the passed model itself, so the caller's
		// object is changed.
		if (campaign.getDeliveryReport() == null)
			campaign.setDeliveryReport(true);
		NDPLogger.debug("Checking SMS language");

		if (campaign.getLanguage() == null) {
			throw new NDPException(WarnningCodes.CAMPAIGN_LANGUAGE_WARNING);
		}
		NDPLogger.debug("Checking forbidden sender name");
		if (lkForbiddenCache.isContainsForbiddenSenderName(campaign.getSenderName())) {
			throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.Forbidden_Fake_Sender);
		}
		NDPLogger.debug("Checking forbidden words in script");
		// Both the campaign text and dialWithParameters are screened, and a forbidden word in
		// either one rejects the test.
		if (lkForbiddenCache.iscontainsForbiddenWord(campaign.getNotificationText())
				|| lkForbiddenCache.iscontainsForbiddenWord(dialWithParameters)) {
			throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.Forbidden_SMS_Script_Word);
		}
		return generalSmsService.testSms(campaign, dialWithParameters);

	}

}
