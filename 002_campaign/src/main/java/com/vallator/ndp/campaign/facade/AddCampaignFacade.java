/*
 * Validates and prepares a campaign creation request, then passes it to the campaign service for
 * storage. addCampaign authenticates the caller by username and password. It rejects expired
 * passwords, callers without the configured create privilege, and limited entities with no
 * balance. It then fills defaults on the request and runs a chain of private checks that each
 * append warning codes to one shared list, throwing a single validation exception with every
 * collected code if any were added. Several checks write derived values back onto the model
 * (script text, language, parsed dates, dial format), so the call order matters.
 */
package com.vallator.ndp.campaign.facade;

import com.vallator.ndp.campaign.utils.CampaignGatewayUtils;
import com.vallator.ndp.campaign.ws.app.AppInit;
import com.vallator.ndp.campaign.ws.defiens.WsDefines;
import com.vallator.ndp.campaign.ws.model.CampaignModel;
import com.vallator.ndp.campaign.ws.service.CampaignService;
import com.vallator.ndp.campaign.ws.service.SmsScriptService;
import com.vallator.ndp.common.cache.LkForbiddenCache;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.defines.Defines;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPValidationException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.AuthenticatedUser;
import com.vallator.ndp.common.models.database.AdmAppProfileModel;
import com.vallator.ndp.common.models.database.BusinessEntityModel;
import com.vallator.ndp.common.services.AdmAppProfileService;
import com.vallator.ndp.common.services.EntityService;
import com.vallator.ndp.common.util.SMSUtils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Spring creates this bean and injects the collaborators below. The fields hold only those
 * injected beans, so each call works only on its request model and local variables.
 */
@Component
public class AddCampaignFacade {

    @Autowired
    UserAuthenticationFacade authenticationFacade;
    @Autowired
    CampaignService addCampaignService;
    @Autowired
    AdmAppProfileService admAppProfileService;
    @Autowired
    SmsScriptService scriptService;
    @Autowired
    LkForbiddenCache lkForbiddenCache;
    @Autowired
    CampaignGatewayUtils campaignGatewayUtils;
    @Autowired
    AppInit appInit;
    @Autowired
    EntityService entityService;

    /**
     * Kept as text and parsed with Integer.parseInt on every addCampaign call. A non-numeric value
     * makes every request fail with GENERAL_ERROR through the generic catch.
     */
    @Value("${CAMPAIGN_CREATE_PRIVILEGE_ID}")
    private String campaingPrivilegeId;

    /**
     * Returns whatever addcampaign returns once authentication, authorization, balance and all
     * field checks pass. Authentication and authorization failures throw at once with a single
     * code. Field checks are collected first and reported together.
     */
    public CampaignModel addCampaign(CampaignModel campaignsRequestModel) throws NDPException {
        NDPLogger.info("starting   addCampaign");
        AuthenticatedUser user = null;
        try {
            //1.authenticate User
            NDPLogger.debug("start  Authenticated User : " + campaignsRequestModel.getUsername());

            // Shared by every validator below. Each one appends codes instead of throwing, so one
            // response can list all problems with the request.
            List<Integer> errorcodes = new ArrayList<>();

            // Null or empty credentials are rejected before the authentication service is called.
            if (campaignsRequestModel.getUsername() == null || campaignsRequestModel.getUsername().isEmpty()
                    || campaignsRequestModel.getPassword() == null || campaignsRequestModel.getPassword().isEmpty()) {
                NDPLogger.debug("No username or password found ");

                throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, B2bCodes.WarnningCodes.MISSING_USERNAME_OR_PASSWORD);
            }
            user = authenticationFacade.authenticateUser(campaignsRequestModel.getUsername(), campaignsRequestModel.getPassword());

            // Read from the database properties held by AppInit and parsed before the null-user
            // check. A missing or non-numeric value ends in GENERAL_ERROR, not an authentication
            // error.
            Long period = Long.parseLong(appInit.DbProperties.get(WsDefines.SystemPropertiesKeys.PASSWORD_PERIOD));

            if (user == null) {
                NDPLogger.debug("No username or password is in-correct  ");
                throw new NDPValidationException(B2bCodes.ErrorCodes.AUTHENTICATION_ERROR, B2bCodes.WarnningCodes.INVALID_USERNAME);
            }
            // The expiry decision is delegated to campaignGatewayUtils, given the password
            // creation date and the configured period.
            if (campaignGatewayUtils.isPasswordExpired(user.getPasswordCDate(), period)) {
                throw new NDPValidationException(B2bCodes.ErrorCodes.PASSWORD_EXPIRED, B2bCodes.WarnningCodes.PASSWORD_EXPIRED);

            }
            //2-authorizeUser
            Integer id = Integer.parseInt(campaingPrivilegeId);
            // The user's role privileges must contain the numeric create-campaign privilege id.
            if (!user.getRolePrivilege().contains(id)) {
                NDPLogger.debug("No Privilege to create campaign");
                throw new NDPValidationException(B2bCodes.ErrorCodes.AUTHENTICATION_ERROR, B2bCodes.WarnningCodes.NO_ACCESS_TO_CREATE_CAMPAIGN);
            }
            // The entity comes from the authenticated user's entity id. Its app profile supplies
            // the allowed sending window that timeWindowValidation compares against.
            BusinessEntityModel entityModel = entityService.getbyId(user.getEntityId());
            AdmAppProfileModel admAppProfileModel = admAppProfileService.getAppProfile(entityModel.getAppProfileId());

            // Only limited entities are balance-checked; unlimited ones pass whatever their
            // balance. intValue drops any fraction, so a fractional balance such as 0.5 counts as
            // 0 and is rejected.
            if (entityModel != null && entityModel.getIsLimited() && entityModel.getBalance().intValue() <= 0) {
                throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, B2bCodes.WarnningCodes.EntityOutOfBalance);
            }
            NDPLogger.debug("Check Mandatory Params");
            // Must run before mandatoryValidation. That method unboxes getIsOpenEnded() and
            // compares the pacing type, and both rely on the defaults set here being non-null.
            setDefaultValues(campaignsRequestModel, entityModel);
            mandatoryValidation(campaignsRequestModel, errorcodes);

            NDPLogger.debug("Check  Params Formate ");
            // Stores the parsed start before parsing the end, so the end-before-start comparison
            // inside can see it.
            datesValidation(campaignsRequestModel, errorcodes);
            NDPLogger.debug("checking Forbidden Sender Name ");
            forbiddenWordsValidation(campaignsRequestModel, errorcodes);
            NDPLogger.debug("checking openEnded Validation");
            openEndedValidation(campaignsRequestModel, errorcodes);
            NDPLogger.debug("checking time window Validation");
            timeWindowValidation(campaignsRequestModel, admAppProfileModel, errorcodes);
            NDPLogger.debug("checking general validations");
            generalValidation(campaignsRequestModel, errorcodes);
            NDPLogger.debug("checking dials validations");
            dialsValidation(campaignsRequestModel, errorcodes);
            // Every collected code is sent in one exception. Nothing reaches the service unless
            // the list stays empty.
            if (!errorcodes.isEmpty()) {
                throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, errorcodes);
            }
            // For immediate or distribute pacing with no explicit rate, the entity's maximum
            // throughput becomes the rate. smsRate pacing must supply its own rate, which
            // mandatoryValidation checks.
            if ((Objects.equals(campaignsRequestModel.getPacingType(), Defines.LK_CAMPAIGN_PACE_TYPE.immediate) || Objects.equals(campaignsRequestModel.getPacingType(),
                    Defines.LK_CAMPAIGN_PACE_TYPE.distribute)) && entityModel.getMaxThroughput() != null && campaignsRequestModel.getSmsRate() == null) {
                campaignsRequestModel.setSmsRate(entityModel.getMaxThroughput());
            }
            NDPLogger.debug("All data was valid");
            if (user == null) {
                return null;
            }
            //get Handlers count

            campaignsRequestModel.setHandlerCount(Integer.valueOf(appInit.DbProperties.get("HANDLERS_COUNT").trim()));
            // The campaign is stored under the authenticated user's id and entity id, not any
            // owner fields in the request.
            return addCampaignService.addcampaign(campaignsRequestModel, user.getId(), user.getEntityId());
        } catch (NDPException ex) {
            throw ex;
        } catch (Exception e) {
            NDPLogger.debug("Error inserting campaign :  " + e.getMessage());
            NDPLogger.error("Error inserting campaign", e);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
        }

    }

    /**
     * A null sending type is allowed here because mandatoryValidation reports it as missing. Any
     * other value outside immediate, scheduled and manual adds INVALID_SENDING_TYPE.
     */
    private void generalValidation(CampaignModel campaignsRequestModel, List<Integer> errors) {
        NDPLogger.debug("general validations");

        if (campaignsRequestModel.getSendingType() != null && campaignsRequestModel.getSendingType() != Defines.LK_CAMPAGIN_SENDING_TYPE.immediate
                && campaignsRequestModel.getSendingType() != Defines.LK_CAMPAGIN_SENDING_TYPE.scheduled
                && campaignsRequestModel.getSendingType() != Defines.LK_CAMPAGIN_SENDING_TYPE.manual) {
            NDPLogger.debug("Invalid sending type value");
            errors.add(B2bCodes.WarnningCodes.INVALID_SENDING_TYPE);
        }
        if (campaignsRequestModel.getEndDateTimeStr() != null && !campaignsRequestModel.getEndDateTimeStr().isEmpty()
                && campaignsRequestModel.getIsOpenEnded() != null && campaignsRequestModel.getIsOpenEnded()) {
            NDPLogger.debug("Campaign cant be open ended with EndDate");

            errors.add(B2bCodes.WarnningCodes.CAMPAIGN_OPEN_ENDED_ERROR_ENDDATE);
        }

    }

    /**
     * Status and type are always overwritten with 1 and 2, whatever the caller sent. The other
     * fields are filled only when absent or unusable. isInternal and isOpenEnded default to true,
     * priority to 2 and pacing to immediate.
     */
    private void setDefaultValues(CampaignModel campaignsRequestModel, BusinessEntityModel entityModel) {
        campaignsRequestModel.setStatus(1);

        campaignsRequestModel.setType(2);

        if (campaignsRequestModel.getIsInternal() == null) {
            campaignsRequestModel.setIsInternal(true);
        }
        if (campaignsRequestModel.getIsOpenEnded() == null) {
            campaignsRequestModel.setIsOpenEnded(true);
        }

        // When script text is given, the language is derived from it and any caller-supplied
        // language is replaced.
        if (campaignsRequestModel.getSmsScript() != null) {
            campaignsRequestModel.setLang(SMSUtils.containsArabic(campaignsRequestModel.getSmsScript()) ? "AR" : "EN");
        }
        // The comparison ignores case but does not normalize. For example, "en" passes and is kept
        // as "en", while "fr" or an empty value becomes "AR".
        if (campaignsRequestModel.getLang() == null || campaignsRequestModel.getLang().equals("")
                || (!campaignsRequestModel.getLang().equalsIgnoreCase("AR")
                && !campaignsRequestModel.getLang().equalsIgnoreCase("EN"))) {
            campaignsRequestModel.setLang("AR");
        }
        if (campaignsRequestModel.getPriority() == null) {
            campaignsRequestModel.setPriority(2);
        }
        if (campaignsRequestModel.getPacingType() == null) {
            campaignsRequestModel.setPacingType(Defines.LK_CAMPAIGN_PACE_TYPE.immediate);
        }

    }

    /**
     * Runs the presence checks. For scheduled sending it also checks start date, end date and
     * time-window pairing. Any unexpected exception, such as one from the script service, is
     * rethrown as GENERAL_ERROR.
     */
    private void mandatoryValidation(CampaignModel campaignsRequestModel, List<Integer> errors) throws NDPException {
        NDPLogger.info("start checkMandatoryParams");
        try {

            if (campaignsRequestModel.getScriptId() != null) {
                NDPLogger.debug("retrivte sms scritp with script Id : " + campaignsRequestModel.getScriptId());

                // A script id replaces any inline script text with the stored text for that id.
                String smsNotification = scriptService.getSmsNotification(campaignsRequestModel.getScriptId());
                if (smsNotification == null) {
                    NDPLogger.debug("missing  is immediate ");
                    errors.add(B2bCodes.WarnningCodes.INVALID_SCRIPT_ID);
                }
                NDPLogger.debug("sms script " + smsNotification);

                // Set even when the lookup found nothing, clearing inline text. The
                // smsScript_missing check below then stays silent because scriptId is non-null,
                // and INVALID_SCRIPT_ID reports the problem.
                campaignsRequestModel.setSmsScript(smsNotification);
                if (smsNotification != null) campaignsRequestModel.setLang(SMSUtils.containsArabic(smsNotification) ? "AR" : "EN");

            }

            NDPLogger.debug("checking  is immediate ");
            if (campaignsRequestModel.getIsImmediate() == null) {
                NDPLogger.debug("missing  is immediate ");
                errors.add(B2bCodes.WarnningCodes.IsImmediate_missing);
            }
            NDPLogger.debug("checking is campaignname  ");
            if (campaignsRequestModel.getCampaignName() == null || campaignsRequestModel.getCampaignName().isEmpty()) {
                NDPLogger.debug("missing campaignname");
                errors.add(B2bCodes.WarnningCodes.CampaignName_missing);
            }
            NDPLogger.debug("checking  sending type");
            if (campaignsRequestModel.getSendingType() == null) {
                NDPLogger.debug("missing sending type");
                errors.add(B2bCodes.WarnningCodes.sendingType_missing);
            }
            NDPLogger.debug("checking sending type ");
            // Scheduled sending needs a start date. An end date is required here only when the
            // campaign is not open-ended and pacing is distribute.
            if (campaignsRequestModel.getSendingType() != null && Defines.LK_CAMPAGIN_SENDING_TYPE.scheduled == (campaignsRequestModel.getSendingType())) {
                NDPLogger.debug("checking strat date ");
                if (campaignsRequestModel.getStartDateTimeStr() == null || campaignsRequestModel.getStartDateTimeStr().isEmpty()) {
                    NDPLogger.debug("missing strat date ");
                    errors.add(B2bCodes.WarnningCodes.startDate_missing);
                }
                NDPLogger.debug("checking  end date ");
                if (campaignsRequestModel.getEndDateTimeStr() == null || campaignsRequestModel.getEndDateTimeStr().isEmpty()) {

                    // getIsOpenEnded() is non-null here because setDefaultValues filled it.
                    if (!campaignsRequestModel.getIsOpenEnded() && campaignsRequestModel.getPacingType() == Defines.LK_CAMPAIGN_PACE_TYPE.distribute) {
                        NDPLogger.debug("missing end date ");
                        errors.add(B2bCodes.WarnningCodes.END_DATE_IS_MISSING);
                    }
                }
                NDPLogger.debug("checking time window Start ");
                // The two time-window bounds must be given together. Either one alone adds the
                // code for the missing side.
                if (campaignsRequestModel.getTimeWindowStart() == null && campaignsRequestModel.getTimeWindowEnd() != null) {
                    NDPLogger.debug("missing  time window Start ");
                    errors.add(B2bCodes.WarnningCodes.timeWindowStart_missing);
                }
                NDPLogger.debug("checking time window end ");
                if (campaignsRequestModel.getTimeWindowEnd() == null && campaignsRequestModel.getTimeWindowStart() != null) {
                    NDPLogger.debug("missing time window end ");
                    errors.add(B2bCodes.WarnningCodes.timeWindowEnd_missing);
                }
                NDPLogger.debug("checking  end date ");
                // An end date without a start date adds startDate_missing. With the check above, a
                // scheduled request lacking a start date but having an end date gets that code
                // twice.
                if (campaignsRequestModel.getEndDateTimeStr() != null && !campaignsRequestModel.getEndDateTimeStr().isEmpty()) {
                    NDPLogger.debug("checking strat date ");
                    if (campaignsRequestModel.getStartDateTimeStr() == null || campaignsRequestModel.getStartDateTimeStr().isEmpty()) {
                        NDPLogger.debug("missing start date ");
                        errors.add(B2bCodes.WarnningCodes.startDate_missing);
                    }
                }
            }
            NDPLogger.debug("checking pacing type ");
            if (campaignsRequestModel.getPacingType() != null) {
                NDPLogger.debug("checking sms rate  ");
                // smsRate pacing requires the caller to give the rate explicitly.
                if (campaignsRequestModel.getPacingType() == Defines.LK_CAMPAIGN_PACE_TYPE.smsRate && campaignsRequestModel.getSmsRate() == null) {
                    errors.add(B2bCodes.WarnningCodes.smsRate_Missing);
                }
                // Distribute pacing, under any sending type, needs an end date and a campaign that
                // is not open-ended. Because isOpenEnded defaults to true, such a request must
                // send false explicitly.
                if (campaignsRequestModel.getPacingType() == Defines.LK_CAMPAIGN_PACE_TYPE.distribute) {
                    if (campaignsRequestModel.getEndDateTimeStr() == null || campaignsRequestModel.getEndDateTimeStr().isEmpty()) {
                        errors.add(B2bCodes.WarnningCodes.END_DATE_IS_MISSING);
                    }
                    if (campaignsRequestModel.getIsOpenEnded()) {
                        errors.add(B2bCodes.WarnningCodes.CAMPAIGN_OPEN_ENDED_ERROR_PACE);
                    }

                }

            }
            NDPLogger.debug("checking fake sender ");
            if (campaignsRequestModel.getFakeSender() == null || campaignsRequestModel.getFakeSender().isEmpty()) {
                NDPLogger.debug("missing fake sender  ");

                errors.add(B2bCodes.WarnningCodes.fakeSender_missing);
            }

            NDPLogger.debug("checking sms script  ");
            // Either inline script text or a script id is enough.
            if ((campaignsRequestModel.getSmsScript() == null
                    || campaignsRequestModel.getSmsScript().isEmpty())
                    && campaignsRequestModel.getScriptId() == null) {
                NDPLogger.debug("checking sms script and script id ");
                errors.add(B2bCodes.WarnningCodes.smsScript_missing);
            }

        } catch (Exception e) {
            NDPLogger.debug("Error inserting campaign :  " + e.getMessage());
            NDPLogger.error("Error inserting campaign", e);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
        }

    }

    /**
     * Parses the start, end and time-window strings into Date fields on the model. Each
     * unparseable value adds INVALID_DATE. SimpleDateFormat is lenient by default, so "32/01/2030
     * 10:00" rolls over to the first of the next month instead of failing.
     */
    private void datesValidation(CampaignModel campaignsRequestModel, List<Integer> errors) {
        NDPLogger.info("start checking data format ");
        NDPLogger.debug("checking start date Format");
        if (campaignsRequestModel.getStartDateTimeStr() != null && !campaignsRequestModel.getStartDateTimeStr().isEmpty()) {
            try {
                NDPLogger.debug("formatting  start date ");
                Date date = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(campaignsRequestModel.getStartDateTimeStr());
                // A start earlier than the current instant is flagged, but the parsed value is
                // still stored on the model.
                if (date.before(new Date())) {

                    errors.add(B2bCodes.WarnningCodes.INVALID_DATE);
                }
                campaignsRequestModel.setStartDateTime(date);
            } catch (ParseException ex) {
                NDPLogger.debug("invalid Date format ");

                errors.add(B2bCodes.WarnningCodes.INVALID_DATE);
            }
        }
        NDPLogger.debug("checking end date Format");
        if (campaignsRequestModel.getEndDateTimeStr() != null && !campaignsRequestModel.getEndDateTimeStr().isEmpty()) {
            try {
                NDPLogger.debug("formatting  end date ");
                Date date = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(campaignsRequestModel.getEndDateTimeStr());
                campaignsRequestModel.setEndDateTime(date);
                // Compared only when a start was stored. before is strict, so an end equal to the
                // start is accepted.
                if (campaignsRequestModel.getStartDateTime() != null && date.before(campaignsRequestModel.getStartDateTime())) {
                    errors.add(B2bCodes.WarnningCodes.ENDDATE_BEFORE_STARTDATE);
                }
            } catch (ParseException ex) {
                NDPLogger.debug("invalid Date format ");

                errors.add(B2bCodes.WarnningCodes.INVALID_DATE);
            }
        }
        if (campaignsRequestModel.getTimeWindowStart() != null && !campaignsRequestModel.getTimeWindowStart().isEmpty()) {
            try {

                // The parse and format round trip normalizes input, for example "9:5" becomes
                // "09:05". The hour and minute are then applied to today's calendar, keeping the
                // current seconds and milliseconds.
                String date = new SimpleDateFormat("HH:mm").format(new SimpleDateFormat("HH:mm").parse(campaignsRequestModel.getTimeWindowStart()));
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(date.split(":")[0]));
                c.set(Calendar.MINUTE, Integer.valueOf(date.split(":")[1]));
                campaignsRequestModel.setTimeWindowStartDate(c.getTime());
            } catch (ParseException ex) {
                NDPLogger.debug("invalid Date format ");

                errors.add(B2bCodes.WarnningCodes.INVALID_DATE);
            }
        }
        if (campaignsRequestModel.getTimeWindowEnd() != null && !campaignsRequestModel.getTimeWindowEnd().isEmpty()) {
            try {

                String date = new SimpleDateFormat("HH:mm").format(new SimpleDateFormat("HH:mm").parse(campaignsRequestModel.getTimeWindowEnd()));

                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(date.split(":")[0]));
                c.set(Calendar.MINUTE, Integer.valueOf(date.split(":")[1]));
                campaignsRequestModel.setTimeWindowEndDate(c.getTime());
            } catch (ParseException ex) {
                NDPLogger.debug("invalid Date format ");

                errors.add(B2bCodes.WarnningCodes.INVALID_DATE);
            }
        }
    }

    /**
     * Runs only when both window bounds are present. Each campaign time is placed on the calendar
     * day of the matching app-profile bound, then compared. For example, a profile start at 08:00
     * with a campaign start of 07:30 on the same day is before it and adds INVALID_TIME_WINDOW.
     * Any failure, including a missing profile, adds INVALID_DATE.
     */
    private void timeWindowValidation(CampaignModel campaignsRequestModel, AdmAppProfileModel admAppProfileModel, List<Integer> errors) {
        NDPLogger.info("start checking data format ");
        NDPLogger.debug("checking start date Format");
        if (campaignsRequestModel.getTimeWindowStart() != null && !campaignsRequestModel.getTimeWindowStart().isEmpty()
                && campaignsRequestModel.getTimeWindowEnd()!= null && !campaignsRequestModel.getTimeWindowEnd().isEmpty()) {

            try {
                Timestamp startApp;
                Timestamp endApp;
                startApp = admAppProfileModel.getTimeWindowStart();
                endApp = admAppProfileModel.getTimeWindowEnd();
                String startAppStr = startApp.toString();
                // Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f". Keeping everything up to and
                // including the space leaves the date plus a separator, ready for the appended
                // HH:mm:ss that Timestamp.valueOf expects.
                String startDateAppStr = startAppStr.substring(0,startAppStr.indexOf(" ") + 1);
                String endAppStr = endApp.toString();
                String endDateAppStr = endAppStr.substring(0,endAppStr.indexOf(" ") + 1);
                Timestamp startCampaign = Timestamp.valueOf(startDateAppStr + new SimpleDateFormat("HH:mm:ss").format(new SimpleDateFormat("HH:mm").parse(campaignsRequestModel.getTimeWindowStart())));
                Timestamp endCampaign = Timestamp.valueOf(endDateAppStr + new SimpleDateFormat("HH:mm:ss").format(new SimpleDateFormat("HH:mm").parse(campaignsRequestModel.getTimeWindowEnd())));
                if(startCampaign.before(startApp)  || endCampaign.after(endApp)) {
                    errors.add(B2bCodes.WarnningCodes.INVALID_TIME_WINDOW);
                }
            } catch (Exception ex) {
                NDPLogger.debug("invalid Date format ");
                errors.add(B2bCodes.WarnningCodes.INVALID_DATE);
            }
        }
         // Sets timeWindowEndDate again on today's date, replacing the value datesValidation
         // stored with one carrying fresh seconds.
         if (campaignsRequestModel.getTimeWindowEnd() != null && !campaignsRequestModel.getTimeWindowEnd().isEmpty()) {
            try {
                
                String date = new SimpleDateFormat("HH:mm").format(new SimpleDateFormat("HH:mm").parse(campaignsRequestModel.getTimeWindowEnd()));

                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(date.split(":")[0]));
                c.set(Calendar.MINUTE, Integer.valueOf(date.split(":")[1]));
                campaignsRequestModel.setTimeWindowEndDate(c.getTime());
            } catch (ParseException ex) {
                NDPLogger.debug("invalid Date format ");

                errors.add(B2bCodes.WarnningCodes.INVALID_DATE);
            }
        }
    }

    /**
     * Both lookups are delegated to the forbidden-word cache. The sender name and the script text,
     * possibly replaced by the stored script, are checked independently.
     */
    private void forbiddenWordsValidation(CampaignModel campaignsRequestModel, List<Integer> errors) {
        NDPLogger.debug("Start checking Forbidden Sender Name");

        if (lkForbiddenCache.isContainsForbiddenSenderName(campaignsRequestModel.getFakeSender())) {
            errors.add(B2bCodes.WarnningCodes.Forbidden_Fake_Sender);
        }
        NDPLogger.debug("checking Forbidden words in script ");
        if (lkForbiddenCache.iscontainsForbiddenWord(campaignsRequestModel.getSmsScript())) {

            errors.add(B2bCodes.WarnningCodes.Forbidden_SMS_Script_Word);
        }
    }

    /**
     * An end date together with an open-ended flag is rejected. Since the flag defaults to true, a
     * caller giving an end date must send isOpenEnded false.
     */
    private void openEndedValidation(CampaignModel campaignsRequestModel, List<Integer> errors) {
        NDPLogger.debug("checking end date and open Ended");

        if (campaignsRequestModel.getEndDateTimeStr() != null && !campaignsRequestModel.getEndDateTimeStr().isEmpty()
                && campaignsRequestModel.getIsOpenEnded() != null && campaignsRequestModel.getIsOpenEnded()) {
            NDPLogger.debug("Campaign cant be open ended with EndDate");

            errors.add(B2bCodes.WarnningCodes.CAMPAIGN_OPEN_ENDED_ERROR_ENDDATE);
        }
    }

    /**
     * The first dial's format is the reference, and a negative format means it was not recognized.
     * Checking stops at the first error found. For example, dials with formats 2, 2, 3 fail at the
     * third with DIALS_FORMAT_NOT_MATCHED, and no format is stored.
     */
    public void dialsValidation(CampaignModel campaignModel, List<Integer> errors) throws NDPValidationException {
        if (campaignModel.getDialsData() != null && !campaignModel.getDialsData().isEmpty()) {
            Integer dialsFormat = campaignGatewayUtils.getDialFormat(campaignModel.getDialsData().get(0));
            String smsScript = campaignModel.getSmsScript();
            if (dialsFormat < 0) {
                errors.add(B2bCodes.WarnningCodes.DIALS_FORMAT_NOT_MATCHED);
                return;
            } else if (smsScript == null) {
                errors.add(B2bCodes.WarnningCodes.smsScript_missing);
                return;
            }
            for (String dial : campaignModel.getDialsData()) {
                Integer currentDialFormat = campaignGatewayUtils.getDialFormat(dial);
                if (!Objects.equals(currentDialFormat, dialsFormat)) {
                    errors.add(B2bCodes.WarnningCodes.DIALS_FORMAT_NOT_MATCHED);
                    return;
                }
                // Only formats above 1 have their dials checked against the script. A non-empty
                // result from checkPlaceholdersExist rejects the request.
                if (dialsFormat > 1 && !SMSUtils.checkPlaceholdersExist(smsScript, dial).isEmpty()) {
                    errors.add(B2bCodes.WarnningCodes.INVALID_SMS_PLACEHOLDERS);
                    return;
                }
            }
            // Stored only after every dial matched the reference format and passed the placeholder
            // check.
            campaignModel.setDialsFormat(dialsFormat);
        } else {
            NDPLogger.debug("No dials found");

            // A null or empty dial list always adds dails_missing.
            errors.add(B2bCodes.WarnningCodes.dails_missing);
        }

    }

}
