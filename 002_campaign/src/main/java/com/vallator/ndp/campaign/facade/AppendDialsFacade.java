/*
 * Handles a request to add dials to an existing campaign. appendDials checks that a username and
 * password are present, authenticates them, and rejects passwords older than the PASSWORD_PERIOD
 * system property. It then resolves the campaign and checks the optional fake sender, the campaign
 * status, its dates and the dial format. Only after that does it pass the dials to
 * campaignService.appendDials and return the failed dials with the process id. Limits come from
 * appInit.DbProperties, which CacheRefresh reloads on a schedule. NDPValidationException passes
 * through unchanged, and any other exception is logged and wrapped as GENERAL_ERROR.
 */
package com.vallator.ndp.campaign.facade;

import com.vallator.ndp.campaign.utils.CampaignGatewayUtils;
import com.vallator.ndp.campaign.ws.app.AppInit;
import com.vallator.ndp.campaign.ws.defiens.WsDefines;
import com.vallator.ndp.campaign.ws.model.AppendDialsRequestModel;
import com.vallator.ndp.campaign.ws.model.AppendDialsResponseModel;
import com.vallator.ndp.campaign.ws.model.CampaignModel;
import com.vallator.ndp.campaign.ws.service.CampaignService;
import com.vallator.ndp.campaign.ws.service.ExternalCampaignService;
import com.vallator.ndp.common.cache.LkForbiddenCache;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPValidationException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.AuthenticatedUser;
import com.vallator.ndp.common.services.AdmCampaignsService;
import com.vallator.ndp.common.util.SMSUtils;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AppendDialsFacade {

	@Autowired
	UserAuthenticationFacade authenticationFacade;

	@Autowired
	CampaignService campaignService;

	@Autowired
	AdmCampaignsService admCampaignsService;

	@Autowired
	CampaignGatewayUtils campaignGatewayUtils;

	@Autowired
	ExternalCampaignService externalCampaignService;

	@Autowired
	LkForbiddenCache lkForbiddenCache;
	@Autowired
	AppInit appInit;


	public AppendDialsResponseModel appendDials(AppendDialsRequestModel appendDialsRequestModel)
			throws NDPValidationException, Exception {

		NDPLogger.info("start Append Dials Facade ");
		AuthenticatedUser user = null;
		AppendDialsResponseModel appendDialsResponseModel = new AppendDialsResponseModel();

		try {
			// A null or empty username or password is rejected before authentication is attempted,
			// so the service is never called with blank credentials.
			if ((appendDialsRequestModel.getUsername() == null || "".equals(appendDialsRequestModel.getUsername()))
					|| (appendDialsRequestModel.getPassword() == null
							|| "".equals(appendDialsRequestModel.getPassword()))) {

				NDPLogger.debug("No username or password found.");
				throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR,
						B2bCodes.WarnningCodes.MISSING_USERNAME_OR_PASSWORD);
			}

			user = authenticationFacade.authenticateUser(appendDialsRequestModel.getUsername(),
					appendDialsRequestModel.getPassword());

			// The period is parsed before the null-user check, so a missing or non-numeric
			// PASSWORD_PERIOD property fails every request as a general error, even one with a
			// wrong password.
			Long period = Long.parseLong(appInit.DbProperties.get(WsDefines.SystemPropertiesKeys.PASSWORD_PERIOD));

			if (user == null) {
				NDPLogger.debug("Username or password is in-correct.");
				throw new NDPValidationException(B2bCodes.ErrorCodes.AUTHENTICATION_ERROR,
						B2bCodes.WarnningCodes.INVALID_USERNAME);
			} else {

				// isPasswordExpired returns null when its calculation throws. Comparing that null
				// with true unboxes it, so that case ends in the general-error branch.
				if (campaignGatewayUtils.isPasswordExpired(user.getPasswordCDate(), period) == true) {
					throw new NDPValidationException(B2bCodes.ErrorCodes.PASSWORD_EXPIRED,
							B2bCodes.WarnningCodes.PASSWORD_EXPIRED);

				} else {

          NDPLogger.debug("getting campaign model ");
          if(appendDialsRequestModel.getCampaignId()==null) {
	          throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR,
			          B2bCodes.WarnningCodes.ID_NOT_SET);
          }
          CampaignModel campaignModel=null;
          // If an external-to-internal mapping exists, the mapped id is used. Otherwise the
          // requested id is looked up directly as an internal campaign id.
          Integer internalCampaign = externalCampaignService
		          .getInternalCampaignID(appendDialsRequestModel.getCampaignId());
          if(internalCampaign!=null) {
	          campaignModel = campaignService.getCampaingById(internalCampaign);
          }else {
	          campaignModel = campaignService.getCampaingById(appendDialsRequestModel.getCampaignId());

          }


           //sender name validation

          NDPLogger.debug("checking Sender Name");
          // The fake sender is optional: it is validated and copied onto the campaign only when
          // the request carries one.
          if(appendDialsRequestModel.getFakeSender()!=null) {
	          senderNameValidation(appendDialsRequestModel.getFakeSender());
	          campaignModel.setFakeSender(appendDialsRequestModel.getFakeSender());
          }


					NDPLogger.debug("checking campaign type ");

					// A null campaign model or a null status skips this check.
					NDPLogger.debug("checking campaign status  ");
					// only campaigns in these statuses still accept appended dials
					if (campaignModel != null && campaignModel.getStatus() != null
							&& campaignModel.getStatus().intValue() != 4
							&& campaignModel.getStatus().intValue() != 1
							&& campaignModel.getStatus().intValue() != 2
							&& campaignModel.getStatus().intValue() != 10
							&& campaignModel.getStatus().intValue() != 12) {

						NDPLogger.debug("campgin already procsed  ");
						throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR,
								B2bCodes.WarnningCodes.Campaign_already_processed
						);
					}



					//check the campaign dates
					datesValidation(campaignModel);

					//check for  the dials format

					dialsValidation(appendDialsRequestModel.getDialsData(), campaignModel);

					// The dials are attached to the model only after both date and format
					// validation pass, so the service receives only a validated list.
					campaignModel.setDialsData(appendDialsRequestModel.getDialsData());


					//send response
					List<String> failedDials= campaignService.appendDials(campaignModel);

					// The process id is read from the campaign model after the append call
					// returns.
					appendDialsResponseModel.setFailedDials(failedDials);
					appendDialsResponseModel.setProcessId(campaignModel.getProcessId());

				}
			}

		} catch (NDPValidationException e) {

			// Rethrown as is so the caller gets the specific validation codes instead of the
			// GENERAL_ERROR wrapper below.
			throw e;
		} catch (Exception e) {
			NDPLogger.debug("Error inserting campaign :  " + e.getMessage());
			NDPLogger.error("Error inserting campaign", e);
			throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
		}

		return appendDialsResponseModel;

	}

	/**
	 * Rejects a campaign whose end time has passed and whose start time is missing or also in the
	 * past. For example, an end yesterday with no start is rejected, while a null end date always
	 * passes.
	 */
	private void datesValidation(CampaignModel campaignModel) throws NDPValidationException {

		NDPLogger.info("start checking data format");

		NDPLogger.debug("checking start date Format");

		if (campaignModel.getEndDateTime() != null && (campaignModel.getStartDateTime() == null || campaignModel.getStartDateTime().before(new Date()))
				&& campaignModel.getEndDateTime().before(new Date())) {

			NDPLogger.debug("campgin already procsed");
			throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR,
					B2bCodes.WarnningCodes.CAMPAIGN_ENDDATE_ELAPSED);
		}
	}


	/**
	 * The first dial's format must equal the campaign's stored dialsFormat, and then every dial,
	 * the first included, must have that same format. For format 2 (a line with commas and "="),
	 * SMSUtils.checkPlaceholdersExist must return nothing for the campaign's SMS script. For
	 * example, ["a,b=c", "d"] fails on "d", whose format is 0. A null or empty list is rejected as
	 * dails_missing.
	 */
	public void dialsValidation(List<String> dials, CampaignModel campaignModel)
			throws NDPValidationException {
		Integer campaignDialsType = campaignModel.getDialsFormat();
		if (dials != null && !dials.isEmpty()) {
			Integer dialsFormat = campaignGatewayUtils.getDialFormat(dials.get(0));
			String smsScript=campaignModel.getSmsScript();


			NDPLogger.debug("checking dials format");
			if (campaignDialsType != dialsFormat) {
				NDPLogger.debug("can't accept new format");

				throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR,
						B2bCodes.WarnningCodes.DIALS_FORMAT_NOT_MATCHED);
			} else {
				for (String dial : dials) {
					Integer currentDialFormat = campaignGatewayUtils.getDialFormat(dial);
					if (!Objects.equals(currentDialFormat, dialsFormat)) {
						throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR,
								B2bCodes.WarnningCodes.DIALS_FORMAT_NOT_MATCHED);

					}

					if(dialsFormat>1 && !SMSUtils.checkPlaceholdersExist(smsScript, dial).isEmpty()) {

						throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR,
								B2bCodes.WarnningCodes.INVALID_SMS_PLACEHOLDERS);
					}

				}

			}
		} else {

			NDPLogger.debug("No dials found");
			throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR,
					B2bCodes.WarnningCodes.dails_missing);
		}

	}


	/**
	 * The length limit comes from the SENDER_NAME_LENGTH property: with a limit of 11, a
	 * 12-character name is rejected and an 11-character one is allowed. A name within the limit is
	 * then checked against the forbidden sender names in LkForbiddenCache.
	 */
	public void senderNameValidation(String senderName) throws NDPValidationException {
		Long senderNameLength = Long.parseLong(appInit.DbProperties.get(WsDefines.SystemPropertiesKeys.SENDER_NAME_LENGTH));
		if (senderName.length() > senderNameLength) {
			NDPLogger.debug("Sender name not valid with length= "+senderName.length());

			throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR,
					B2bCodes.WarnningCodes.INVALID_SENDER_NAME);
		}
		if(lkForbiddenCache.isContainsForbiddenSenderName(senderName)){
			throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR,
					B2bCodes.WarnningCodes.Forbidden_Fake_Sender);
		}
	}
}
