/*
 * Carries reset-password data both as a stored row and as an incoming request, so any given
 * instance may have only some of its fields set.
 */
package com.vallator.ndp.b2b.model;

import java.sql.Timestamp;

/**
 * An ADM_RESET_PASSWORD row, and the reset-password requests (email, resetCode or oldPassword, new password).
 */
public class ResetPasswordModel {

    private Integer id;
    private Integer userId;
    private String email;
    /**
     * resetCode is kept as given; the class neither generates nor compares it.
     */
    private String resetCode;
    /**
     * Nothing here checks expiryDate against generateDate or the current time.
     */
    private Timestamp generateDate;
    private Timestamp expiryDate;
    /**
     * Both password fields are plain strings with no checks or masking in this class.
     */
    private String password;
    private String oldPassword;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getResetCode() {
        return resetCode;
    }

    public void setResetCode(String resetCode) {
        this.resetCode = resetCode;
    }

    public Timestamp getGenerateDate() {
        return generateDate;
    }

    public void setGenerateDate(Timestamp generateDate) {
        this.generateDate = generateDate;
    }

    public Timestamp getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Timestamp expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

}
