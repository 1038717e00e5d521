/*
 * loads a login user in one joined query: the user row, its current login session, its role's
 * privileges with their lookup data, and its entity. the first result row fills the user's own
 * fields; every row, the first included, then adds one privilege to either the menu items or the
 * privilege list. an unknown user gives null, and any error is logged and rethrown as an
 * NDPException.
 */
package com.vallator.ndp.campaign.ws.dao;

import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.AuthenticatedUser;
import com.vallator.ndp.common.models.MenuItemModel;
import com.vallator.ndp.common.models.database.RolePrivilegeModel;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Repository;

@Repository
public class UserAuthenticationDao {

    @Autowired
    @Qualifier("ndp_datasource")
    private DataSource dataSource;

    @Autowired
    private JdbcTemplate jdbcTemplate;


    /**
     * the name is lowercased before binding, so only users stored under a lowercase USER_NAME can
     * match; a null username fails at toLowerCase and surfaces as an NDPException.
     */
    public AuthenticatedUser getUserByUsername(String username) throws NDPException {
        try {
            NDPLogger.info("starting getUserByUsername ");
            NDPLogger.debug("starting getUserByUsername , username is =" + username + " lowecase");
            // the login join keeps the session row only while its LOGOUT_DATE is null, so the
            // session columns come back null once the last successful login has logged out. under
            // select *, a label shared by several tables, such as ID, resolves to its first
            // matching column, which is the USERS one because USERS comes first.
            String sql = "select * from USERS left join H_USER_LOGIN on USERS.LAST_SUCCESSFUL_LOGIN = H_USER_LOGIN.ID AND H_USER_LOGIN.LOGOUT_DATE is null"
                    + "  left join ROLE_PRIVILEGE on  ROLE_PRIVILEGE.ROLE_ID = USERS.ROLE"
                    + "   LEFT JOIN LK_PRIVILEGE ON ROLE_PRIVILEGE.PRIVILEGE_ID = LK_PRIVILEGE.ID"
                    + "   LEFT JOIN ADM_B2B_ENTITY ON ADM_B2B_ENTITY.ENTITY_ID = USERS.ENTITY_ID where USERS.USER_NAME= ?";

            return jdbcTemplate.query(sql, new Object[]{username.toLowerCase()}, new ResultSetExtractor<AuthenticatedUser>() {
                @Override
                public AuthenticatedUser extractData(ResultSet rs) throws SQLException, DataAccessException {
                    try {
                        AuthenticatedUser user = new AuthenticatedUser();
                        // this moves to the first row; the do-while below reads that same row
                        // before calling next, so its privilege is not skipped.
                        if (!rs.next()) {
                            return null;
                        }
                        user.setId(rs.getInt("ID"));
                        user.setUserName(rs.getString("USER_NAME"));
                        user.setfName(rs.getString("FNAME"));
                        user.setlName(rs.getString("LNAME"));
                        user.setMsisdn(rs.getString("MSISDN"));
                        user.setRole(rs.getInt("ROLE"));
                        user.setPassword(rs.getString("PASSWORD"));
                        user.setPasswordCDate(rs.getDate("PASSWORD_CDATE"));
                        user.getRolePrivilege().add(rs.getInt("PRIVILEGE_ID"));
                        user.setSrc_ip(rs.getString("SRC_IP"));
                        user.setToken(rs.getString("TOKEN"));
                        user.setAddress(rs.getString("ADDRESS"));
                        user.setEmail(rs.getString("EMAIL"));
                        user.setEntityId(rs.getInt("ENTITY_ID"));
                        user.setEntityName(rs.getString("ENTITY_NAME"));
                        user.setIsActive(rs.getBoolean("IS_ACTIVE"));
                        user.setCanAddFakeSender(rs.getBoolean("CAN_ADD_FAKE_SENDER"));
                        user.setNeedsApproval(rs.getBoolean("NEEDS_APPROVAL"));
                        // getBoolean reads SQL NULL as false, so a null IS_INTERNAL sets
                        // Boolean.FALSE, as do null IS_ACTIVE and the other flags above.
                        if (rs.getBoolean("IS_INTERNAL")) {
                            user.setIsInternal(Boolean.TRUE);
                        } else {
                            user.setIsInternal(Boolean.FALSE);
                        }
                        // one row per role privilege: split into menu items and plain privileges
                        do {
                            // a role with no privilege rows still yields one row from the LEFT
                            // JOIN with nulls; getInt reads them as 0, so it lands in the else
                            // branch as privilege 0, role 0, access level 0.
                            if (rs.getInt("IS_MENU_ITEM") == 1) {
                                MenuItemModel itemModel = new MenuItemModel();
                                itemModel.setId(rs.getInt("PRIVILEGE_ID"));
                                itemModel.setLabel(rs.getString("LABEL"));
                                itemModel.setActionUrl(rs.getString("ACTION_URL"));
                                itemModel.setParentId(rs.getInt("PARENT_ID"));
                                itemModel.setIcon(rs.getString("MENUITEM_ICON"));
                                user.addMenuItemModels(itemModel);
                            } else {
                                RolePrivilegeModel rolePrivilegeModel = new RolePrivilegeModel();
                                rolePrivilegeModel.setPrivilegeId(rs.getInt("PRIVILEGE_ID"));
                                rolePrivilegeModel.setRoleId(rs.getInt("ROLE_ID"));
                                rolePrivilegeModel.setAccessLevel(rs.getInt("ACCESS_LEVEL"));
                                user.addPrivilegeList(rolePrivilegeModel);
                            }
                            user.getRolePrivilege().add(rs.getInt("PRIVILEGE_ID"));
                        } while (rs.next());
                        return user;
                    } catch (SQLException ex) {
                        NDPLogger.info(" logoutUser ended with exception");
                        NDPLogger.debugError(" logoutUser ended with exception ex : " + ex.getMessage());
                        NDPLogger.error(" logoutUser ended with exception ex : " + ex.getMessage(), ex);
                        throw ex;
                    }
                }
            });
        } catch (Exception ex) {
            NDPLogger.info(" logoutUser ended with exception");
            NDPLogger.debugError(" logoutUser ended with exception ex : " + ex.getMessage());
            NDPLogger.error(" logoutUser ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }
}
