/*
 * Pairs a group name with its numeric id. The no-argument constructor leaves both null for
 * setter-based filling, while the two-argument one takes the name first and then the id.
 */
package com.vallator.ndp.common.models;

public class Lk_group {
    private String groupName;
    private Integer groupId;

    public Lk_group() {
    }

    public Lk_group(String groupName, Integer groupId) {
        this.groupName = groupName;
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }
}
