/*
 * Carries one user account between layers: personal and contact details, role and entity,
 * activation, signup and password state, and audit fields. The audit fields pair each creator,
 * modifier and approver id with a user name. Every field is a plain property with a getter and
 * setter and starts null. Nothing here validates a value or keeps an id in step with its matching
 * name.
 */
package com.vallator.ndp.common.models;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserAccountModel {
    /**
     * These eight protected fields can be reached directly by subclasses and by classes in this
     * package. The remaining fields are private and reachable only through accessors.
     */
    protected Integer id;
    protected String fName;
    protected String lName;
    protected String userName;
    /**
     * getPassword still returns the stored value to any Java caller, because the write-only mark
     * on it affects only Jackson.
     */
    private String password;
    protected String msisdn;
    /**
     * role is a numeric id while roleLabel holds text, and nothing here keeps the two in step.
     */
    protected Integer role;
    protected String email;
    protected String address;
    private Integer entityId;
    private String entityName;
    /**
     * Boxed Booleans, like the other flags below: null means unset and differs from false. A
     * condition such as if (m.getIsActive()) throws NullPointerException when the value is null.
     */
    private Boolean isActive;
    private Boolean isActiveEntity;
    private Boolean isInternal;
    private Boolean isLdapUser;
    /**
     * Plain Integer with no range check here, so any value, or null, is accepted.
     */
    private Integer signupStatus;
    private String rejectionReason;
    /**
     * java.util.Date is mutable and the getter returns the stored object itself, so changing the
     * returned Date changes this model. The same holds for the three audit dates.
     */
    private Date passwordCDate;
    private Integer lastSuccessfulLogin;
    private Boolean needsApproval;
    private Boolean canAddFakeSender;
    /**
     * Each audit id has a matching user-name field below, and entityId pairs with entityName in
     * the same way. The setters are independent, so updating an id leaves its name stale until
     * that setter is also called.
     */
    private Integer createdBy;
    private Date creationDate;
    private Integer lastModifiedBy;
    private Date lastModificationDate;
    private Integer approvedBy;
    private Date approvalDate;
    private String createdByUserName;
    private String lastModifiedByUserName;
    private String approvedByUserName;
    private String roleLabel;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * WRITE_ONLY lets Jackson fill password from incoming JSON through setPassword but skip it
     * when writing this model out, so serialized responses never include it.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Boolean getIsActiveEntity() {
        return isActiveEntity;
    }

    public void setIsActiveEntity(Boolean isActiveEntity) {
        this.isActiveEntity = isActiveEntity;
    }

    public Boolean getIsInternal() {
        return isInternal;
    }

    public void setIsInternal(Boolean isInternal) {
        this.isInternal = isInternal;
    }

    public Boolean getIsLdapUser() {
        return isLdapUser;
    }

    public void setIsLdapUser(Boolean isLdapUser) {
        this.isLdapUser = isLdapUser;
    }

    public Integer getSignupStatus() {
        return signupStatus;
    }

    public void setSignupStatus(Integer signupStatus) {
        this.signupStatus = signupStatus;
    }

    public String getRejectionReason() {
        return rejectionReason;
    }

    public void setRejectionReason(String rejectionReason) {
        this.rejectionReason = rejectionReason;
    }

    public Date getPasswordCDate() {
        return passwordCDate;
    }

    public void setPasswordCDate(Date passwordCDate) {
        this.passwordCDate = passwordCDate;
    }

    public Integer getLastSuccessfulLogin() {
        return lastSuccessfulLogin;
    }

    public void setLastSuccessfulLogin(Integer lastSuccessfulLogin) {
        this.lastSuccessfulLogin = lastSuccessfulLogin;
    }

    public Boolean getNeedsApproval() {
        return needsApproval;
    }

    public void setNeedsApproval(Boolean needsApproval) {
        this.needsApproval = needsApproval;
    }

    public Boolean getCanAddFakeSender() {
        return canAddFakeSender;
    }

    public void setCanAddFakeSender(Boolean canAddFakeSender) {
        this.canAddFakeSender = canAddFakeSender;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Integer createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Integer getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(Integer lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public Date getLastModificationDate() {
        return lastModificationDate;
    }

    public void setLastModificationDate(Date lastModificationDate) {
        this.lastModificationDate = lastModificationDate;
    }

    public Integer getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(Integer approvedBy) {
        this.approvedBy = approvedBy;
    }

    public Date getApprovalDate() {
        return approvalDate;
    }

    public void setApprovalDate(Date approvalDate) {
        this.approvalDate = approvalDate;
    }

    public String getCreatedByUserName() {
        return createdByUserName;
    }

    public void setCreatedByUserName(String createdByUserName) {
        this.createdByUserName = createdByUserName;
    }

    public String getLastModifiedByUserName() {
        return lastModifiedByUserName;
    }

    public void setLastModifiedByUserName(String lastModifiedByUserName) {
        this.lastModifiedByUserName = lastModifiedByUserName;
    }

    public String getApprovedByUserName() {
        return approvedByUserName;
    }

    public void setApprovedByUserName(String approvedByUserName) {
        this.approvedByUserName = approvedByUserName;
    }

    public String getRoleLabel() {
        return roleLabel;
    }

    public void setRoleLabel(String roleLabel) {
        this.roleLabel = roleLabel;
    }
}
