/*
 * Carries one add-campaign call both ways: Jackson fills it from the request body, the service
 * completes it, and the same object is returned as the answer. The @JsonProperty access rules
 * decide which way each field travels. Fields without a rule are read from the request and echoed
 * back unless the service changes them.
 */
package com.vallator.ndp.campaign.ws.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonProperty.Access;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * CampaignModel -
 * The add-campaign request (the caller's credentials, the campaign and its dials) and its answer;
 * READ_ONLY fields are filled by the service, never taken from the request.
 */
public class CampaignModel {

	private String username;
	/**
	 * WRITE_ONLY: taken from the request but left out when the answer is serialised, so the
	 * caller's password never comes back.
	 */
	@JsonProperty(access = Access.WRITE_ONLY)
	private String password;
	/**
	 * READ_ONLY: a campaignId in the request is ignored, and the answer carries the id the service
	 * sets.
	 */
	@JsonProperty(access = Access.READ_ONLY)
	private Integer campaignId;
	private String campaignName;
	private String smsScript;
	private Integer scriptId;
	private String fakeSender;
	private String lang;
	/**
	 * The Integer wrappers let an omitted number stay null rather than 0.
	 */
	private Integer priority;
	private Integer pacingType;
	private Integer smsRate;
	private Integer sendingType;
	/**
	 * Boolean wrappers with getIsX accessors give the JSON names isImmediate, isOpenEnded and
	 * isInternal, and an omitted flag stays null rather than false.
	 */
	private Boolean isImmediate;
	private Boolean isOpenEnded;
	private Boolean isInternal;
	/**
	 * status, type and handlerCount are READ_ONLY as well, so a caller cannot choose them; only
	 * the values the service sets appear in the answer.
	 */
	@JsonProperty(access = Access.READ_ONLY)
	private Integer status;
	@JsonProperty(access = Access.READ_ONLY)
	private Integer type;
	@JsonProperty(access = Access.READ_ONLY)
	private Integer handlerCount;
	/**
	 * The start and end arrive as text. The READ_ONLY Date fields below hold the values the
	 * service sets, and a Date sent in the request is ignored.
	 */
	private String startDateTimeStr;
	private String endDateTimeStr;
	@JsonProperty(access = Access.READ_ONLY)
	private Date startDateTime;
	@JsonProperty(access = Access.READ_ONLY)
	private Date endDateTime;
	/**
	 * The time window is split the same way: strings come in, READ_ONLY Dates go out.
	 */
	private String timeWindowStart;
	private String timeWindowEnd;
	@JsonProperty(access = Access.READ_ONLY)
	private Date timeWindowStartDate;
	@JsonProperty(access = Access.READ_ONLY)
	private Date timeWindowEndDate;
	/**
	 * The dial lines are read from the request and, with no access rule, are also written back in
	 * the answer.
	 */
	private List<String> dialsData;
	/**
	 * dialsFormat, processId and failedDials are only written to the answer; values sent for them
	 * in the request are ignored.
	 */
	@JsonProperty(access = Access.READ_ONLY)
	private Integer dialsFormat;
	@JsonProperty(access = Access.READ_ONLY)
	private BigDecimal processId;
	@JsonProperty(access = Access.READ_ONLY)
	private List<String> failedDials;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * WRITE_ONLY on the field does not stop code from calling this getter; only serialisation
	 * skips it.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getCampaignId() {
		return campaignId;
	}

	/**
	 * Jackson never calls this setter while reading a request, because the field is READ_ONLY; the
	 * service calls it.
	 */
	public void setCampaignId(Integer campaignId) {
		this.campaignId = campaignId;
	}

	public String getCampaignName() {
		return campaignName;
	}

	public void setCampaignName(String campaignName) {
		this.campaignName = campaignName;
	}

	public String getSmsScript() {
		return smsScript;
	}

	public void setSmsScript(String smsScript) {
		this.smsScript = smsScript;
	}

	public Integer getScriptId() {
		return scriptId;
	}

	public void setScriptId(Integer scriptId) {
		this.scriptId = scriptId;
	}

	public String getFakeSender() {
		return fakeSender;
	}

	public void setFakeSender(String fakeSender) {
		this.fakeSender = fakeSender;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public Integer getPacingType() {
		return pacingType;
	}

	public void setPacingType(Integer pacingType) {
		this.pacingType = pacingType;
	}

	public Integer getSmsRate() {
		return smsRate;
	}

	public void setSmsRate(Integer smsRate) {
		this.smsRate = smsRate;
	}

	public Integer getSendingType() {
		return sendingType;
	}

	public void setSendingType(Integer sendingType) {
		this.sendingType = sendingType;
	}

	public Boolean getIsImmediate() {
		return isImmediate;
	}

	public void setIsImmediate(Boolean isImmediate) {
		this.isImmediate = isImmediate;
	}

	public Boolean getIsOpenEnded() {
		return isOpenEnded;
	}

	public void setIsOpenEnded(Boolean isOpenEnded) {
		this.isOpenEnded = isOpenEnded;
	}

	public Boolean getIsInternal() {
		return isInternal;
	}

	public void setIsInternal(Boolean isInternal) {
		this.isInternal = isInternal;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getHandlerCount() {
		return handlerCount;
	}

	public void setHandlerCount(Integer handlerCount) {
		this.handlerCount = handlerCount;
	}

	public String getStartDateTimeStr() {
		return startDateTimeStr;
	}

	public void setStartDateTimeStr(String startDateTimeStr) {
		this.startDateTimeStr = startDateTimeStr;
	}

	public String getEndDateTimeStr() {
		return endDateTimeStr;
	}

	public void setEndDateTimeStr(String endDateTimeStr) {
		this.endDateTimeStr = endDateTimeStr;
	}

	public Date getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(Date startDateTime) {
		this.startDateTime = startDateTime;
	}

	public Date getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(Date endDateTime) {
		this.endDateTime = endDateTime;
	}

	public String getTimeWindowStart() {
		return timeWindowStart;
	}

	public void setTimeWindowStart(String timeWindowStart) {
		this.timeWindowStart = timeWindowStart;
	}

	public String getTimeWindowEnd() {
		return timeWindowEnd;
	}

	public void setTimeWindowEnd(String timeWindowEnd) {
		this.timeWindowEnd = timeWindowEnd;
	}

	public Date getTimeWindowStartDate() {
		return timeWindowStartDate;
	}

	public void setTimeWindowStartDate(Date timeWindowStartDate) {
		this.timeWindowStartDate = timeWindowStartDate;
	}

	public Date getTimeWindowEndDate() {
		return timeWindowEndDate;
	}

	public void setTimeWindowEndDate(Date timeWindowEndDate) {
		this.timeWindowEndDate = timeWindowEndDate;
	}

	public List<String> getDialsData() {
		return dialsData;
	}

	public void setDialsData(List<String> dialsData) {
		this.dialsData = dialsData;
	}

	public Integer getDialsFormat() {
		return dialsFormat;
	}

	public void setDialsFormat(Integer dialsFormat) {
		this.dialsFormat = dialsFormat;
	}

	public BigDecimal getProcessId() {
		return processId;
	}

	public void setProcessId(BigDecimal processId) {
		this.processId = processId;
	}

	public List<String> getFailedDials() {
		return failedDials;
	}

	public void setFailedDials(List<String> failedDials) {
		this.failedDials = failedDials;
	}
}
