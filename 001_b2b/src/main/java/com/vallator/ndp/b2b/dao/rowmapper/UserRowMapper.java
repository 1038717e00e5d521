/*
 * Builds one AuthenticatedUser from a user query that returns one row per privilege.
 */
package com.vallator.ndp.b2b.dao.rowmapper;

import com.vallator.ndp.common.models.AuthenticatedUser;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.RowMapper;

/**
 * applicationContext is filled in only when Spring creates or autowires this instance. Otherwise
 * getBean fails and the error surfaces as SQLException.
 */
public class UserRowMapper implements RowMapper<AuthenticatedUser> {

    @Autowired
    ApplicationContext applicationContext;

    @Override
    public AuthenticatedUser mapRow(ResultSet rs, int i) throws SQLException {
        try {
            AuthenticatedUser user = applicationContext.getBean(AuthenticatedUser.class);

            user.setId(rs.getInt("ID"));
            user.setUserName(rs.getString("USER_NAME"));
            user.setfName(rs.getString("FNAME"));
            user.setlName(rs.getString("LNAME"));
            user.setMsisdn(rs.getString("MSISDN"));
            user.setRole(rs.getInt("ROLE"));
            // Identity fields come from the current row. The loop below then advances the cursor
            // itself, adding the PRIVILEGE_ID of every remaining row within this single mapRow
            // call.
            user.getRolePrivilege().add(rs.getInt("PRIVILEGE_ID"));

            while (rs.next()) {
                user.getRolePrivilege().add(rs.getInt("PRIVILEGE_ID"));
            }

            return user;
        } catch (Exception ex) {
            // Wrapping each error as SQLException with its cause lets JdbcTemplate translate it
            // into a DataAccessException.
            throw new SQLException(ex.getMessage(), ex);
        }
    }
}
