/*
 * Mutable holder for a sender name tied to an entity by entityId, with an isDefault flag. The flag
 * is a boxed Boolean, so it can be null as well as true or false, and callers that test it must
 * handle null.
 */
package com.vallator.ndp.common.models.database;

public class B2bSenderNameModel {
    private Integer id;
    private Integer entityId;
    private String senderName;
    private Boolean isDefault;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getEntityId() {
        return entityId;
    }

    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }
}
