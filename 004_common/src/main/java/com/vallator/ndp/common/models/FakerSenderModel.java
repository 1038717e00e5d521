/*
 * Mutable holder for one fake sender: its display name, whether it is the default, and an id; the
 * flag starts false and the id null until set.
 */
package com.vallator.ndp.common.models;

public class FakerSenderModel {
    private String fakeSenderName;
    private boolean isDefault ;
    private Integer Id;

    public String getFakeSenderName() {
        return fakeSenderName;
    }

    public void setFakeSenderName(String fakeSenderName) {
        this.fakeSenderName = fakeSenderName;
    }

    public boolean isIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }
}
