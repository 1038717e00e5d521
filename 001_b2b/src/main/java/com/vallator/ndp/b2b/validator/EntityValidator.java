/*
 * Validates business-entity requests before passing them to EntityService, and keeps an external
 * quota web service in step after an entity update. Create and update reject forbidden fake sender
 * names and forbidden SMS script words found by LkForbiddenCache. Delete refuses entities still
 * linked to users or campaigns. After a successful update, the quota service at the
 * ENTITY_QUOTA_URL property receives a daily-quota reset and, for limited entities, a balance
 * top-up; the reset is skipped while the entity has running campaigns.
 */
package com.vallator.ndp.b2b.validator;

import com.vallator.ndp.b2b.app.AppInit;
import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.common.cache.LkForbiddenCache;
import com.vallator.ndp.common.defines.B2bCodes.ErrorCodes;
import com.vallator.ndp.common.defines.B2bCodes.WarnningCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPValidationException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.FakerSenderModel;
import com.vallator.ndp.common.models.WsResponse;
import com.vallator.ndp.common.models.database.BusinessEntityModel;
import com.vallator.ndp.common.services.AdmCampaignsService;
import com.vallator.ndp.common.services.EntityService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Component
public class EntityValidator extends NDPFacade<BusinessEntityModel> {

	@Autowired
	EntityService admEntityService;
	@Autowired
	AdmCampaignsService admCampaignsService;
	@Autowired
	LkForbiddenCache forbiddenCache;
	@Autowired
	AppInit appInit;
	/**
	 * Built here rather than injected, so it has default RestTemplate settings. It is used only
	 * for the quota calls in update.
	 */
	private RestTemplate restTemplate = new RestTemplate();

	public EntityValidator() {
		super("/entity");
	}

	@Override
	public List<BusinessEntityModel> list(Integer entityId, Integer userId, Integer accessLevel) throws Exception {

		return this.getAll(entityId, userId, accessLevel);
	}

	@Override
	public BusinessEntityModel get(Integer id, Integer entityId, Integer userId, Integer accessLevel)
			throws NDPException {
		return admEntityService.get(id, entityId, userId, accessLevel);
	}

	public List<BusinessEntityModel> getAll(Integer entityId, Integer userId, Integer accessLevel)
			throws NDPException, Exception {
		return admEntityService.getAll(entityId, userId, accessLevel);
	}

	/**
	 * Checks linked users first, then linked campaigns; any count above zero aborts before the
	 * delete runs.
	 */
	public Integer delete(Integer id, Integer userId) throws NDPException {
		Integer result = null;
		if (admEntityService.checkUsersbyEntityId(id) > 0) {
			throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.Entity_related_with_users);
		}
		if (admEntityService.checkCampaginbyEntityId(id) > 0) {
			throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.Entity_related_with_Campaign);
		}
		result = admEntityService.delete(id, userId);
		return result;
	}

	/**
	 * Checks each fake sender name, and the first forbidden one rejects the whole request. The
	 * script is screened only when it is present.
	 */
	public Integer create(ApiRequest<BusinessEntityModel> requestModel, int userId) throws NDPException, Exception {
		Integer result = null;
		BusinessEntityModel entityModel = requestModel.getRequest();
		entityModel.setCreatedBy(userId);
		for (FakerSenderModel fsm : entityModel.getFakeSendrName()) {
			if (forbiddenCache.isContainsForbiddenSenderName(fsm.getFakeSenderName())) {
				throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.Forbidden_Fake_Sender);
			}
		}
		if (entityModel.getSmsScript() != null && forbiddenCache.iscontainsForbiddenWord(entityModel.getSmsScript())) {
			throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.Forbidden_SMS_Script_Word);
		}
		result = admEntityService.create(entityModel);
		return result;
	}

	/**
	 * Runs the same screening as create, then updates the row. The quota service is called only
	 * when the update reports a result above zero.
	 */
	public Integer update(ApiRequest<BusinessEntityModel> requestModel, Integer userId) throws NDPException, Exception {
		Integer result = null;
		BusinessEntityModel entityModel = requestModel.getRequest();
		entityModel.setUpdatedby(userId);
		for (FakerSenderModel fsm : entityModel.getFakeSendrName()) {
			if (forbiddenCache.isContainsForbiddenSenderName(fsm.getFakeSenderName())) {
				throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.Forbidden_Fake_Sender);
			}
		}
		if (entityModel.getSmsScript() != null && forbiddenCache.iscontainsForbiddenWord(entityModel.getSmsScript())) {
			throw new NDPValidationException(ErrorCodes.VALIDATION_ERROR, WarnningCodes.Forbidden_SMS_Script_Word);
		}
		ResponseEntity<WsResponse> response = null;
		String entityQuotaUrl = appInit.DbProperties.get("ENTITY_QUOTA_URL");
		// While a campaign is running, the daily quota is left as it is and only the balance may
		// be added. Otherwise the remaining daily quota is first reset to dailyQuota.
		if (admCampaignsService.getNumberOfRunningCampaignsForEntity(entityModel.getEntityId()) > 0) {

			result = admEntityService.update(entityModel);
			if (result > 0) {
				try {
					// The query is built by string concatenation: entity 7 topped up by 100 posts
					// to <base>/addBalance?entityId=7&value=100 with no request body.
					if (entityModel.getIsLimited())
						response = restTemplate.postForEntity(entityQuotaUrl + "/addBalance" + "?entityId="
								+ entityModel.getEntityId() + "&value=" + entityModel.getBalanceToAdd(), null,
								WsResponse.class);
				} catch (RestClientException ex) {
					// Client errors become GENERAL_ERROR, though admEntityService.update has
					// already run by this point.
					NDPLogger.error("Exception while sending request to Quota webservice", ex);
					throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
				}

			}
		} else {
			result = admEntityService.update(entityModel);
			if (result > 0) {
				try {
					// Entity 7 with dailyQuota 500 posts to
					// <base>/setRemainingDailyQuota?entityId=7&value=500. If this call fails,
					// addBalance is not attempted.
					response = restTemplate.postForEntity(entityQuotaUrl + "/setRemainingDailyQuota" + "?entityId="
							+ entityModel.getEntityId() + "&value=" + entityModel.getDailyQuota(), null, WsResponse.class);
					if (entityModel.getIsLimited())
						response = restTemplate.postForEntity(entityQuotaUrl + "/addBalance" + "?entityId="
								+ entityModel.getEntityId() + "&value=" + entityModel.getBalanceToAdd(), null,
								WsResponse.class);
				} catch (RestClientException ex) {
					NDPLogger.error("Exception while sending request to Quota webservice", ex);
					throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
				}
			}
		}
		return result;
	}
}
