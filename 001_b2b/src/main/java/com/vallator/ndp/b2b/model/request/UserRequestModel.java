/*
 * Mutable bean for a pending user and the decision made on it. It holds identity and contact
 * fields, role and entity ids, flags, and the approval outcome (signupStatus, rejectionReason,
 * approvedBy, approvalDate). The class enforces nothing, and which fields matter depends on the
 * caller. Every field, the flags included, can be null.
 */
package com.vallator.ndp.b2b.model.request;

import java.util.Date;

/**
 * Sign-up approval request: the pending user and the decision (signupStatus, rejectionReason).
 */
public class UserRequestModel {

    private Integer id;
    /**
     * role is held as an Integer id, not as a role object.
     */
    private Integer role;
    private String fName;
    private String lName;
    private String userName;
    /**
     * The password is a plain string with no checks or masking in this class.
     */
    private String password;
    private String msisdn;
    private String email;
    private Integer entityId;
    private String address;
    /**
     * The Boolean flags (isActive, needsApproval, canAddFakeSender, isLdapUser) are wrappers, so
     * code reading them must treat null separately from false.
     */
    private Boolean isActive;
    /**
     * signupStatus is an Integer code. This class does not tie it to rejectionReason, approvedBy
     * or approvalDate, so each must be set on its own.
     */
    private Integer signupStatus;
    private String rejectionReason;
    private Integer approvedBy;
    /**
     * approvalDate is a java.util.Date, unlike the java.sql.Timestamp used in the other models
     * here.
     */
    private Date approvalDate;
    private Boolean needsApproval;
    private Boolean canAddFakeSender;
    private Boolean isLdapUser;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    /**
     * These accessor names keep the lower-case f and l of the fields. Tools that derive property
     * names from getters read them from these names, so renaming the accessors changes those
     * properties.
     */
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getEntityId() {
        return entityId;
    }

    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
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

    public Boolean getIsLdapUser() {
        return isLdapUser;
    }

    public void setIsLdapUser(Boolean isLdapUser) {
        this.isLdapUser = isLdapUser;
    }

}
