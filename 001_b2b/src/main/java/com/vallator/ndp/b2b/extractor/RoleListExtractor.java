/*
 * Folds a joined result set into one RoleModel per role id. The first row seen for an id creates
 * the role from its columns, and each row, the first included, adds its privilege through
 * RolesResultSetExtractor.addPrivilege.
 */
package com.vallator.ndp.b2b.extractor;

import com.vallator.ndp.b2b.model.RoleModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * Builds the roles of getAllRoles from rows of (role, one of its privileges, user count), keyed by role id.
 */
public class RoleListExtractor implements ResultSetExtractor<HashMap<Integer, RoleModel>> {

    @Override
    public HashMap<Integer, RoleModel> extractData(ResultSet rs) throws SQLException {
        // A HashMap keeps no row order, so a caller that needs the query's ordering must sort
        // again.
        HashMap<Integer, RoleModel> roles = new HashMap<>();
        while (rs.next()) {
            int roleId = rs.getInt("ID");
            // Lookup by id means the rows of one role need not be consecutive; role columns on
            // later rows for that id are ignored.
            RoleModel role = roles.get(roleId);
            if (role == null) {
                role = new RoleModel();
                role.setId(roleId);
                role.setLabel(rs.getString("LABEL"));
                role.setDescreption(rs.getString("DESCREPTION"));
                // Only the value 1 maps to true; 0, any other number, or NULL (read as 0) give
                // false.
                role.setIsEditable(rs.getInt("IS_EDITABLE") == 1);
                role.setAssignedToExtEntity(rs.getInt("ASSIGNED_TO_EXT_ENTITY") == 1);
                role.setUserCount(rs.getInt("USERCOUNT"));
                roles.put(roleId, role);
            }
            // Rows with a NULL PRIVILEGE_ID add nothing, so a role without privileges still
            // appears with an empty list.
            RolesResultSetExtractor.addPrivilege(rs, role);
        }
        return roles;
    }
}
