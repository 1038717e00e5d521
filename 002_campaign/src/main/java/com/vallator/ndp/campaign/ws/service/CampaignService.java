package com.vallator.ndp.campaign.ws.service;

import com.vallator.ndp.campaign.ws.app.AppInit;
import com.vallator.ndp.campaign.ws.defiens.WsDefines;
import com.vallator.ndp.campaign.ws.model.CampaignModel;
import com.vallator.ndp.common.dao.AdmProcessInfoDao;
import com.vallator.ndp.common.dao.B2bOtfDialsInfoDao;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPValidationException;
import com.vallator.ndp.common.exceptions.NoDataFoundException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmCampaignsModel;
import com.vallator.ndp.common.models.database.B2bOtfDialInfoModel;
import com.vallator.ndp.common.services.AdmCampaignsService;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * CampaignService -
 * Stores the campaigns of the web service (ADM_CAMPAIGNS) and their dials (B2B_OTF_DIAL_INFO).
 */
@Service
public class CampaignService {

	/**
	 * Every campaign added here is stored on this channel; the request cannot choose another.
	 */
	private static final int SMS_CHANNEL = 1;

	@Autowired
	AdmCampaignsService admCampaignsService;
	@Autowired
	B2bOtfDialsInfoDao b2bOtfDialsInfoDao;
	@Autowired
	AdmProcessInfoDao admProcessInfoDao;
	@Autowired
	AppInit appInit;

	/** Stores a validated campaign and its dials; answers with its id, process id and the dials that failed. */
	public CampaignModel addcampaign(CampaignModel model, Integer userId, Integer entityId) throws NDPException {
		AdmCampaignsModel campaign = new AdmCampaignsModel();
		campaign.setCampaignType(model.getType());
		campaign.setChannel(SMS_CHANNEL);
		campaign.setStatus(model.getStatus());
		campaign.setName(model.getCampaignName());
		// an immediate campaign may come without a start date: it starts when it is added
		campaign.setStartDate(toTimestamp(model.getStartDateTime() == null ? new Date() : model.getStartDateTime()));
		campaign.setEndDate(toTimestamp(model.getEndDateTime()));
		campaign.setPriority(model.getPriority());
		campaign.setNotificationText(model.getSmsScript());
		campaign.setIsInternal(model.getIsInternal());
		campaign.setCreatedBy(userId);
		campaign.setPaceType(String.valueOf(model.getPacingType()));
		campaign.setSenderName(model.getFakeSender());
		campaign.setEntityId(entityId);
		campaign.setPaceRate(model.getSmsRate());
		campaign.setLanguage(model.getLang());
		campaign.setIsCritical(false);
		campaign.setSendStartTime(toTimestamp(model.getTimeWindowStartDate()));
		campaign.setSendEndTime(toTimestamp(model.getTimeWindowEndDate()));
		campaign.setIsDeleted(false);
		campaign.setDeliveryReport(true);
		campaign.setIsOpenEnded(model.getIsOpenEnded());
		campaign.setDialsFormat(model.getDialsFormat());
		campaign.setHandlersCount(model.getHandlerCount());
		// the queue is made as AdmCampaignsService does it: not for status 1 (waits for approval in the portal)
		Integer campaignId = admCampaignsService.insertCampaign(campaign, null);
		NDPLogger.info("campaign [" + campaignId + "] created by user [" + userId + "]");
		// The id and process id must be on the model before insertDials, which copies both onto
		// every dial.
		model.setCampaignId(campaignId);
		model.setProcessId(admCampaignsService.getProcessId());
		// Bad dials do not undo the campaign: it stays stored and the bad lines come back in
		// failedDials.
		model.setFailedDials(insertDials(model, false));
		admCampaignsService.initCampaignStats(campaignId);
		return model;
	}

	/** The campaign with the given id; an unknown or deleted id is refused as INVALID_ID. */
	public CampaignModel getCampaingById(Integer id) throws NDPException {
		AdmCampaignsModel campaign;
		try {
			campaign = admCampaignsService.getCampaign(id, null, null, 3);
		} catch (NoDataFoundException e) {
			throw new NDPValidationException(B2bCodes.ErrorCodes.VALIDATION_ERROR, B2bCodes.WarnningCodes.INVALID_ID);
		}
		CampaignModel model = new CampaignModel();
		model.setCampaignId(campaign.getCampaignId());
		model.setCampaignName(campaign.getName());
		model.setStatus(campaign.getStatus());
		model.setSmsScript(campaign.getNotificationText());
		model.setDialsFormat(campaign.getDialsFormat());
		model.setStartDateTime(campaign.getStartDate());
		model.setEndDateTime(campaign.getEndDate());
		model.setIsOpenEnded(campaign.getIsOpenEnded());
		// fakeSender stays empty: set, it is the sender this append overrides the campaign's with
		return model;
	}

	/** Adds the model's dials to its campaign under a new process id; answers with the dials that failed. */
	public List<String> appendDials(CampaignModel campaign) throws NDPException {
		// Each append gets its own process id, so its dials and its sender can be told apart from
		// earlier ones.
		campaign.setProcessId(admCampaignsService.getProcessId());
		// Without a fake sender no process info row is written, and the campaign's own sender
		// stays.
		if (campaign.getFakeSender() != null) {
			admProcessInfoDao.insertProcessInfo(campaign.getProcessId(), campaign.getFakeSender());
		}
		List<String> failedDials = insertDials(campaign, true);
		admCampaignsService.updateCampaignTotalCount(campaign.getCampaignId());
		// For example, 5 lines with 2 failed log "3 dials appended, 2 failed".
		NDPLogger.info("campaign [" + campaign.getCampaignId() + "] process [" + campaign.getProcessId() + "]: "
				+ (campaign.getDialsData().size() - failedDials.size()) + " dials appended, " + failedDials.size() + " failed");
		return failedDials;
	}

	/**
	 * Parses the dial lines and inserts the good ones in one batch, answering with the lines that
	 * failed. Unparsable lines come first, in input order. A failed batch is not thrown: every
	 * parsed line joins the failures, so none is lost from the answer. An empty list inserts
	 * nothing and answers an empty list.
	 */
	private List<String> insertDials(CampaignModel campaign, boolean appended) {
		// Read on each call, so a property refresh applies to the next batch.
		String msisdnRegex = appInit.DbProperties.get(WsDefines.SystemPropertiesKeys.MSISDN_REGEX);
		List<String> failedDials = new ArrayList<>();
		List<String> validLines = new ArrayList<>();
		List<B2bOtfDialInfoModel> dials = new ArrayList<>();
		for (String line : campaign.getDialsData()) {
			B2bOtfDialInfoModel dial = toDial(line, campaign.getDialsFormat(), msisdnRegex);
			if (dial == null) {
				failedDials.add(line);
				continue;
			}
			dial.setCampaignId(campaign.getCampaignId());
			dial.setProcessId(campaign.getProcessId());
			dials.add(dial);
			validLines.add(line);
		}
		if (!dials.isEmpty()) {
			try {
				if (appended) {
					b2bOtfDialsInfoDao.insertOtfDialInfoBatchWithCurrentTime(dials);
				} else {
					b2bOtfDialsInfoDao.insertOtfDialInfoBatch(dials);
				}
			} catch (SQLException e) {
				NDPLogger.error("dials of campaign [" + campaign.getCampaignId() + "] failed to be inserted", e);
				failedDials.addAll(validLines);
			}
		}
		return failedDials;
	}

	// one dial line as the file handler reads it: 0 msisdn, 1 msisdn,value (stored Name=value), 2 msisdn,key=value,...
	private B2bOtfDialInfoModel toDial(String line, Integer dialsFormat, String msisdnRegex) {
		// Limit 2 keeps the rest of the line, commas included, as one string:
		// "01012345678,Name=Ali,Order=7" gives "01012345678" and "Name=Ali,Order=7".
		String[] parts = line.split(",", 2);
		String msisdn = parts[0].trim();
		String parameters = null;
		// matches needs the whole trimmed number to fit the regex, not just a part of it.
		if (!msisdn.matches(msisdnRegex)) {
			return null;
		}
		// The Integer is unboxed for the comparison, so a null format throws NullPointerException.
		// Any format other than 1 or 2 keeps only the number, with null parameters.
		if (dialsFormat == 1) {
			if (parts.length < 2 || parts[1].trim().isEmpty()) {
				return null;
			}
			// "01012345678, Ali" becomes "Name=Ali".
			parameters = "Name=" + parts[1].trim();
		} else if (dialsFormat == 2) {
			// A missing part becomes "", whose single empty piece has no '=' and fails, so a
			// number alone is refused. Each piece needs exactly one '=': "Order=7=8" fails, as
			// does an empty piece between two commas, while a trailing comma is dropped by split.
			parameters = parts.length < 2 ? "" : parts[1].trim();
			for (String parameter : parameters.split(",")) {
				if (StringUtils.countOccurrencesOf(parameter, "=") != 1) {
					return null;
				}
			}
		}
		B2bOtfDialInfoModel dial = new B2bOtfDialInfoModel();
		dial.setMsisdn(msisdn);
		dial.setParameters(parameters);
		return dial;
	}

	private static Timestamp toTimestamp(Date date) {
		// null passes through, so optional dates stay unset.
		return date == null ? null : new Timestamp(date.getTime());
	}
}
