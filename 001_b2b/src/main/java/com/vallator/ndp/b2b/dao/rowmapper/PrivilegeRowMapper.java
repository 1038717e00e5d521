/*
 * Maps one row per call to a PrivilegeModel.
 */
package com.vallator.ndp.b2b.dao.rowmapper;

import com.vallator.ndp.b2b.model.PrivilegeModel;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class PrivilegeRowMapper implements RowMapper<PrivilegeModel> {

    @Override
    public PrivilegeModel mapRow(ResultSet rs, int i) throws SQLException {
        PrivilegeModel privilegeModel = new PrivilegeModel();
        privilegeModel.setId(rs.getInt("ID"));
        privilegeModel.setLabel(rs.getString("LABEL"));
        // A NULL PARENT_ID reads as 0 through getInt.
        privilegeModel.setParentId(rs.getInt("PARENT_ID"));
        // Only the value 1 means a menu item. Values 0, 2 and NULL (read as 0) all give false.
        privilegeModel.setIsMenuItem(rs.getInt("IS_MENU_ITEM") == 1 ? true : false);
        privilegeModel.setDescreption(rs.getString("DESCREPTION"));

        return privilegeModel;

    }
}
