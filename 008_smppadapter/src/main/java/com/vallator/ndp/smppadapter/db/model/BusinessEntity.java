/*
 * Mutable holder for a business entity row, linked to an application profile by id and, once
 * BusinessEntityService has resolved that id, by object reference; it has only getters and
 * setters.
 */
package com.vallator.ndp.smppadapter.db.model;

public class BusinessEntity {

	private Integer entityId;
	/**
	 * isB2b and isDeleted are Strings, unlike the Boolean isLimited and deliveryReport, so testing
	 * these flags means comparing text.
	 */
	private String isB2b;
	private String name;
	private Boolean isLimited;
	/**
	 * dailyQuota is Long while remainingDailyQuota is Integer, so arithmetic mixing them needs
	 * unboxing and widening, and either may be null.
	 */
	private Long dailyQuota;
	private String msisdn;
	private String quotaLimit;
	private String isDeleted;
	private Integer createdBy;
	private Integer deletedBy;
	private Integer sendingRate;
	private Boolean deliveryReport;
	private Integer appProfileId;
	/**
	 * Filled by BusinessEntityService.loadAllBusinessEntities; it is null when appProfileId is
	 * null or matches no loaded profile. Entities with the same id from one load share one
	 * AppProfile object, so a change through one affects them all.
	 */
	private AppProfile assignedAppProfile;

	private String entityName;

	/**
	 * balance, remainingDailyQuota and maxThroughput are boxed, so unboxing an unset value to int
	 * throws NullPointerException.
	 */
	private Integer balance;
	private Integer remainingDailyQuota;
	private Integer maxThroughput;

	public Integer getEntityId() {
		return entityId;
	}

	public void setEntityId(Integer entityId) {
		this.entityId = entityId;
	}

	public String getIsB2b() {
		return isB2b;
	}

	public void setIsB2b(String isB2b) {
		this.isB2b = isB2b;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getIsLimited() {
		return isLimited;
	}

	public void setIsLimited(Boolean isLimited) {
		this.isLimited = isLimited;
	}

	public Long getDailyQuota() {
		return dailyQuota;
	}

	public void setDailyQuota(Long dailyQuota) {
		this.dailyQuota = dailyQuota;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getQuotaLimit() {
		return quotaLimit;
	}

	public void setQuotaLimit(String quotaLimit) {
		this.quotaLimit = quotaLimit;
	}

	public String getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}

	public Integer getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(Integer createdBy) {
		this.createdBy = createdBy;
	}

	public Integer getDeletedBy() {
		return deletedBy;
	}

	public void setDeletedBy(Integer deletedBy) {
		this.deletedBy = deletedBy;
	}

	public Integer getSendingRate() {
		return sendingRate;
	}

	public void setSendingRate(Integer sendingRate) {
		this.sendingRate = sendingRate;
	}

	public Boolean getDeliveryReport() {
		return deliveryReport;
	}

	public void setDeliveryReport(Boolean deliveryReport) {
		this.deliveryReport = deliveryReport;
	}

	public Integer getAppProfileId() {
		return appProfileId;
	}

	public void setAppProfileId(Integer appProfileId) {
		this.appProfileId = appProfileId;
	}

	public AppProfile getAssignedAppProfile() {
		return assignedAppProfile;
	}

	public void setAssignedAppProfile(AppProfile assignedAppProfile) {
		this.assignedAppProfile = assignedAppProfile;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public Integer getBalance() {
		return balance;
	}

	public void setBalance(Integer balance) {
		this.balance = balance;
	}

	public Integer getRemainingDailyQuota() {
		return remainingDailyQuota;
	}

	public void setRemainingDailyQuota(Integer remainingDailyQuota) {
		this.remainingDailyQuota = remainingDailyQuota;
	}

	public Integer getMaxThroughput() {
		return maxThroughput;
	}

	public void setMaxThroughput(Integer maxThroughput) {
		this.maxThroughput = maxThroughput;
	}
}
