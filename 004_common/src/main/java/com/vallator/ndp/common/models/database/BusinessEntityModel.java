/*
 * Carries one business entity's settings and audit data: quota and balance numbers, deletion and
 * update records with the names of the users involved, a profile, a time window, and two
 * collections, groups and fake sender names. Each collection is held twice, as a map keyed by id
 * and as a list. The add methods fill the map, where a repeated id replaces the earlier entry, and
 * the no-argument list methods then copy the map's values into the list. So a loader adds every
 * group or sender first and flattens last. compareTo orders entities by entityId for sorting.
 */
package com.vallator.ndp.common.models.database;

import com.vallator.ndp.common.models.FakerSenderModel;
import com.vallator.ndp.common.models.Lk_group;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class BusinessEntityModel implements Comparable<BusinessEntityModel> {


    private Integer entityId;
    private String entityName;


    /**
     * isLimited is a Boolean object, so it may be null as well as true or false. A caller that
     * unboxes it without a check gets a NullPointerException when it is unset.
     */
    private Boolean isLimited;


    /**
     * dailyQuota and remainingDailyQuota are separate fields with no link in this class; nothing
     * here lowers one when the other changes.
     */
    private Integer dailyQuota;
    private Integer remainingDailyQuota;


    private Integer quotaLimit;


    private Boolean isDeleted;

    private Date deletionDate;
    /**
     * Each audit user id (createdBy, deletedBy, updatedby) has first and last names stored in
     * separate fields. Nothing in this class fills the names from the id.
     */
    private Integer createdBy;
    private Integer deletedBy;
    private Boolean deliveryReport;
    private Integer appProfileId;
    private Boolean isInternal;
    private Date creationDate;
    private Integer updatedby;
    private Date updatedDate;
    private String updatedFName;
    private String updatedLName;
    private String creatorFName;
    private String creatorLName;
    private Integer creatorEntityId;
    private String deletedByFName;
    private String deletedByLName;
    private String appProfileName;
    private Boolean canAddFakeSenders;
    /**
     * active is a primitive boolean, so a new instance reads false, whereas the Boolean flags
     * above start null.
     */
    private boolean active;
    /**
     * Created empty at construction, so addGroup works on a fresh instance without a prior
     * setGroups.
     */
    private HashMap<Integer, Lk_group> groups = new HashMap<Integer, Lk_group>();
    /**
     * Filled only by setGroupList() or replaced by setGroupList(List); addGroup alone does not
     * touch it.
     */
    private List<Lk_group> groupList = new ArrayList<Lk_group>();
    private List<FakerSenderModel> fakeSendrName = new ArrayList<>();


    /**
     * Keyed by FakerSenderModel id. A second sender with the same id replaces the first, so the
     * list built from this map holds each id once.
     */
    private Map<Integer, FakerSenderModel> fakeSendrNameMap = new HashMap<>();

    private Integer balance;

    private String smsScript;


    /**
     * The window bounds are stored as given; this class does not check that the start precedes the
     * end.
     */
    private Timestamp timeWindowStart;
    private Timestamp timeWindowEnd;





    /**
     * balanceToAdd and remainingDailyQuotaToAdd sit beside balance and remainingDailyQuota, but no
     * arithmetic in this class combines them.
     */
    private Integer balanceToAdd;
    private Integer remainingDailyQuotaToAdd;

    private Integer maxThroughput;

    /**
     * Leaves every field null except active, which is false, and the three collections, which
     * start empty.
     */
    public BusinessEntityModel() {
    }


    public Integer getEntityId() {
        return entityId;
    }

    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public Boolean getIsLimited() {
        return isLimited;
    }

    public void setIsLimited(Boolean is_limitid) {
        this.isLimited = is_limitid;
    }

    public Integer getDailyQuota() {
        return dailyQuota;
    }

    public void setDailyQuota(Integer dailyQuota) {
        this.dailyQuota = dailyQuota;
    }

    public Integer getQuotaLimit() {
        return quotaLimit;
    }

    public void setQuotaLimit(Integer quotaLimit) {
        this.quotaLimit = quotaLimit;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Date getDeletionDate() {
        return deletionDate;
    }

    public void setDeletionDate(Date deletionDate) {
        this.deletionDate = deletionDate;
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

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Boolean getIsInternal() {
        return isInternal;
    }

    public void setIsInternal(Boolean isInternal) {
        this.isInternal = isInternal;
    }

    public Integer getUpdatedby() {
        return updatedby;
    }

    public void setUpdatedby(Integer updatedby) {
        this.updatedby = updatedby;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getUpdatedFName() {
        return updatedFName;
    }

    public void setUpdatedFName(String updatedFName) {
        this.updatedFName = updatedFName;
    }

    public String getUpdatedLName() {
        return updatedLName;
    }

    public void setUpdatedLName(String updatedLName) {
        this.updatedLName = updatedLName;
    }

    public String getCreatorFName() {
        return creatorFName;
    }

    public void setCreatorFName(String creatorFName) {
        this.creatorFName = creatorFName;
    }

    public String getCreatorLName() {
        return creatorLName;
    }

    public void setCreatorLName(String CreatorLName) {
        this.creatorLName = CreatorLName;
    }

    public String getDeletedByFName() {
        return deletedByFName;
    }

    public void setDeletedByFName(String deletedByFName) {
        this.deletedByFName = deletedByFName;
    }

    public String getDeletedByLName() {
        return deletedByLName;
    }

    public void setDeletedByLName(String DeletedByLName) {
        this.deletedByLName = DeletedByLName;
    }

    public String getAppProfileName() {
        return appProfileName;
    }

    public void setAppProfileName(String appProfileName) {
        this.appProfileName = appProfileName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returns the live list, so changes a caller makes to it are seen by this model.
     */
    public List<FakerSenderModel> getFakeSendrName() {
        return fakeSendrName;
    }

    public void setFakeSendrName(List<FakerSenderModel> fakeSendrName) {
        this.fakeSendrName = fakeSendrName;
    }

    /**
     * Appends every value of fakeSendrNameMap to fakeSendrName without clearing it first, in
     * HashMap iteration order rather than insertion order. For example, adding senders with ids 4,
     * 9 and 4 leaves two map entries, so one call appends two items, and each further call appends
     * both again.
     */
    public void setFakeSendrNameList() {
        this.fakeSendrName.addAll(this.fakeSendrNameMap.values());
    }

    /**
     * A null argument throws NullPointerException at getId. A sender whose id is null is stored
     * under HashMap's single null key.
     */
    public void addFakeSendrName(FakerSenderModel fakeSendrName) {
        this.fakeSendrNameMap.put(fakeSendrName.getId(), fakeSendrName);
    }


    public Integer getBalance() {
        return balance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public HashMap<Integer, Lk_group> getGroups() {
        return groups;
    }

    /**
     * Replacing the map here changes what a later setGroupList() copies; entries of the old map
     * are not carried over.
     */
    public void setGroups(HashMap<Integer, Lk_group> groups) {
        this.groups = groups;
    }

    /**
     * Keyed by getGroupId, so adding a group whose id is already present replaces the earlier one.
     */
    public void addGroup(Lk_group group) {
        this.groups.put(group.getGroupId(), group);
    }

    public List<Lk_group> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<Lk_group> groupList) {
        this.groupList = groupList;
    }

    /**
     * Appends all current values of groups to groupList and keeps any items already there. For
     * example, after addGroup for ids 1 and 2 on a fresh model, one call gives a two-item list and
     * a second call gives four. This is unrelated to setGroupList(List), which swaps the list
     * reference.
     */
    public void setGroupList() {
        this.groupList.addAll(this.groups.values());
    }


    public Map<Integer, FakerSenderModel> getFakeSendrNameMap() {

        return fakeSendrNameMap;
    }

    public void setFakeSendrNameMap(Map<Integer, FakerSenderModel> fakeSendrNameMap) {
        this.fakeSendrNameMap = fakeSendrNameMap;
    }

    public Boolean getCanAddFakeSenders() {
        return canAddFakeSenders;
    }

    public void setCanAddFakeSenders(Boolean canAddFakeSenders) {
        this.canAddFakeSenders = canAddFakeSenders;
    }

    public String getSmsScript() {
        return smsScript;
    }

    public void setSmsScript(String smsScript) {
        this.smsScript = smsScript;
    }

    public Integer getCreatorEntityId() {
        return creatorEntityId;
    }

    public void setCreatorEntityId(Integer creatorEntityId) {
        this.creatorEntityId = creatorEntityId;
    }

    public Integer getMaxThroughput() {
        return maxThroughput;
    }

    public void setMaxThroughput(Integer maxThroughput) {
        this.maxThroughput = maxThroughput;
    }

    public Integer getRemainingDailyQuota() {
        return remainingDailyQuota;
    }

    public void setRemainingDailyQuota(Integer remainingDailyQuota) {
        this.remainingDailyQuota = remainingDailyQuota;
    }

    public Timestamp getTimeWindowStart() {
        return timeWindowStart;
    }

    public void setTimeWindowStart(Timestamp timeWindowStart) {
        this.timeWindowStart = timeWindowStart;
    }

    public Timestamp getTimeWindowEnd() {
        return timeWindowEnd;
    }

    public Integer getBalanceToAdd() {
        return balanceToAdd;
    }

    public void setBalanceToAdd(Integer balanceToAdd) {
        this.balanceToAdd = balanceToAdd;
    }

    public Integer getRemainingDailyQuotaToAdd() {
        return remainingDailyQuotaToAdd;
    }

    public void setRemainingDailyQuotaToAdd(Integer remainingDailyQuotaToAdd) {
        this.remainingDailyQuotaToAdd = remainingDailyQuotaToAdd;
    }

    public void setTimeWindowEnd(Timestamp timeWindowEnd) {
        this.timeWindowEnd = timeWindowEnd;
    }

    /**
     * Compares entityId values. For 3 against 7, the equality and greater-than tests fail and the
     * less-than test returns -1. Equal ids end at 0, either at the first test or at the final
     * else. When exactly one side has a null entityId, the greater-than test unboxes it and throws
     * NullPointerException; when both are null, the first test returns 0.
     */
    @Override
    public int compareTo(BusinessEntityModel o) {

        if (this.entityId == o.getEntityId())
            return 0;
        else if (this.entityId > o.getEntityId())
            return 1;
        else if (this.entityId < o.getEntityId())
            return -1;
        else
            return 0;

    }
}
