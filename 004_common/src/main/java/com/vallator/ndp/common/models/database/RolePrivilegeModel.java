/*
 * Links a role to a privilege with an access level, all as Integer values that may be null; no
 * check ties the three together or limits the range of accessLevel.
 */
package com.vallator.ndp.common.models.database;

public class RolePrivilegeModel {
    private Integer roleId;
    private Integer privilegeId;
    private Integer accessLevel;

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public Integer getPrivilegeId() {
        return privilegeId;
    }

    public void setPrivilegeId(Integer privilegeId) {
        this.privilegeId = privilegeId;
    }

    public Integer getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(Integer accessLevel) {
        this.accessLevel = accessLevel;
    }
}
