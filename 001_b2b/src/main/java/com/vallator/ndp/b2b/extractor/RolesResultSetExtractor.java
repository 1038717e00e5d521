/*
 * Reads a result set expected to hold the rows of a single role and returns that role with all its
 * privileges, or null when the result is empty. Its addPrivilege helper is shared with
 * RoleListExtractor, so both extractors build privileges the same way.
 */
package com.vallator.ndp.b2b.extractor;

import com.vallator.ndp.b2b.model.RoleModel;
import com.vallator.ndp.common.models.database.RolePrivilegeModel;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * Builds one role with its privileges from rows of (role, one of its privileges); null when there is no row.
 */
public class RolesResultSetExtractor implements ResultSetExtractor<RoleModel> {

    @Override
    public RoleModel extractData(ResultSet rs) throws SQLException {
        RoleModel role = null;
        while (rs.next()) {
            // Role columns are read from the first row only; if rows of several roles arrive, the
            // later rows only add privileges to this first role.
            if (role == null) {
                role = new RoleModel();
                role.setId(rs.getInt("ID"));
                role.setLabel(rs.getString("LABEL"));
                role.setDescreption(rs.getString("DESCREPTION"));
                role.setIsEditable(rs.getInt("IS_EDITABLE") == 1);
                role.setAssignedToExtEntity(rs.getInt("ASSIGNED_TO_EXT_ENTITY") == 1);
            }
            addPrivilege(rs, role);
        }
        return role;
    }

    /**
     * Package-private and static so that RoleListExtractor can call it on its current row.
     */
    static void addPrivilege(ResultSet rs, RoleModel role) throws SQLException {
        int privilegeId = rs.getInt("PRIVILEGE_ID");
        // getInt returns 0 for SQL NULL, so wasNull is what tells a missing privilege from
        // privilege id 0. A NULL ACCESS_LEVEL would still be stored as 0.
        if (!rs.wasNull()) {
            RolePrivilegeModel privilege = new RolePrivilegeModel();
            privilege.setRoleId(role.getId());
            privilege.setPrivilegeId(privilegeId);
            privilege.setAccessLevel(rs.getInt("ACCESS_LEVEL"));
            role.getPrivilegeList().add(privilege);
        }
    }
}
