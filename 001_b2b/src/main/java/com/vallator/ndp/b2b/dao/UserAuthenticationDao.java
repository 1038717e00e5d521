/*
 * Loads a user for login together with the role's privileges and menu items, records a successful
 * login, and closes the current login session, all through the injected JdbcTemplate.
 * getUserByUsername joins USERS to H_USER_LOGIN, ROLE_PRIVILEGE, LK_PRIVILEGE, ADM_B2B_ENTITY and
 * ADM_APP_PROFILE, so one user comes back as one row per privilege, and the extractor folds those
 * rows into a single AuthenticatedUser. logUserLogin inserts an H_USER_LOGIN row and points
 * USERS.LAST_SUCCESSFUL_LOGIN at it. The lookup joins that row only while its LOGOUT_DATE is null,
 * and logoutUser sets that date through the same pointer. Each failure is logged and rethrown as
 * NDPException with GENERAL_ERROR.
 */
package com.vallator.ndp.b2b.dao;

import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.AuthenticatedUser;
import com.vallator.ndp.common.models.MenuItemModel;
import com.vallator.ndp.common.models.database.RolePrivilegeModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("UserAuthenticationDao")
@Transactional
public class UserAuthenticationDao {

    /**
     * All three methods go through this injected template for their SQL, and its exceptions arrive
     * at each method's catch block as DataAccessException.
     */
    @Autowired
    JdbcTemplate jdbcTemplate;

    public UserAuthenticationDao() {
    }

    /**
     * Returns the matching user with privileges and menu items filled in, or null when no row
     * matches. The name is lowercased and trimmed before binding, so " Admin " is looked up as
     * "admin". A null username fails inside the try and comes out as NDPException.
     */
    public AuthenticatedUser getUserByUsername(String username) throws NDPException {

        try {
            NDPLogger.info("starting getUserByUsername ");
            NDPLogger.debug("starting getUserByUsername , username is =" + username + " lowecase");

            // The WHERE test ADM_B2B_ENTITY.IS_ACTIVE = 1 excludes a user whose entity is inactive
            // or missing even though that join is LEFT, and users with IS_DELETED set to a value
            // other than 0 are excluded too. Labels present in both USERS.* and H_USER_LOGIN.*
            // (such as ID) resolve to the first matching column under JDBC rules, which is the
            // USERS value. The entity's IS_ACTIVE is therefore read through its alias.
            String sql
                    = "select USERS.* ,ADM_B2B_ENTITY.ENTITY_ID, ADM_B2B_ENTITY.IS_ACTIVE as IS_ACTIVE_1, ADM_B2B_ENTITY.ENTITY_NAME, ADM_B2B_ENTITY.IS_INTERNAL, ADM_B2B_ENTITY.DELIVERY_REPORT as ENTITY_REQUIRES_DEL, ADM_APP_PROFILE.REQUIRES_DELIVERY_REPORT as APP_REQUIRES_DEL, H_USER_LOGIN.*, ROLE_PRIVILEGE.*, LK_PRIVILEGE.* "
                    + "from USERS "
                    + "left join H_USER_LOGIN on USERS.LAST_SUCCESSFUL_LOGIN = H_USER_LOGIN.ID AND H_USER_LOGIN.LOGOUT_DATE is null "
                    + " left join ROLE_PRIVILEGE on  ROLE_PRIVILEGE.ROLE_ID = USERS.ROLE  "
                    + " LEFT JOIN LK_PRIVILEGE ON ROLE_PRIVILEGE.PRIVILEGE_ID = LK_PRIVILEGE.ID  "
                    + " LEFT JOIN ADM_B2B_ENTITY ON ADM_B2B_ENTITY.ENTITY_ID = USERS.ENTITY_ID  "
                    + " LEFT JOIN ADM_APP_PROFILE ON ADM_APP_PROFILE.APP_PROFILE_ID = ADM_B2B_ENTITY.APP_PROFILE_ID"
                    + " where USERS.USER_NAME= ? AND (USERS.IS_DELETED IS NULL OR USERS.IS_DELETED=0) AND ADM_B2B_ENTITY.IS_ACTIVE= 1";

            return jdbcTemplate.query(sql,
                    new Object[]{username.toLowerCase().trim()},
                    new ResultSetExtractor<AuthenticatedUser>() {
                @Override
                public AuthenticatedUser extractData(ResultSet rs) throws SQLException, DataAccessException {
                    try {
                        AuthenticatedUser user = new AuthenticatedUser();

                        // No row means an unknown name, a deleted user or an inactive entity. In
                        // that case the method returns null instead of throwing, so callers must
                        // test for null.
                        if (!rs.next()) {
                            return null;
                        }

                        // User, entity and app-profile columns repeat on every joined row, so they
                        // are read once here from the first row.
                        user.setId(rs.getInt("ID"));
                        user.setUserName(rs.getString("USER_NAME"));
                        user.setfName(rs.getString("FNAME"));
                        user.setlName(rs.getString("LNAME"));
                        user.setMsisdn(rs.getString("MSISDN"));
                        user.setRole(rs.getInt("ROLE"));
                        user.setPassword(rs.getString("PASSWORD"));
                        user.setPasswordCDate(rs.getDate("PASSWORD_CDATE"));
                        user.getRolePrivilege().add(rs.getInt("PRIVILEGE_ID"));
                        // SRC_IP and TOKEN are the values logUserLogin writes into H_USER_LOGIN,
                        // and the join supplies them only while that login has no LOGOUT_DATE, so
                        // after logoutUser they read as null.
                        user.setSrc_ip(rs.getString("SRC_IP"));
                        user.setToken(rs.getString("TOKEN"));
                        user.setAddress(rs.getString("ADDRESS"));
                        user.setEmail(rs.getString("EMAIL"));
                        user.setIsActive(rs.getBoolean("IS_ACTIVE"));
                        user.setEntityId(rs.getInt("ENTITY_ID"));
                        user.setEntityName(rs.getString("ENTITY_NAME"));
                        user.setIsActiveEntity(rs.getBoolean("IS_ACTIVE_1"));
                        user.setCanAddFakeSender(rs.getBoolean("CAN_ADD_FAKE_SENDER"));
                        user.setNeedsApproval(rs.getBoolean("NEEDS_APPROVAL"));
                        user.setIsLdapUser(rs.getBoolean("IS_LDAP_USER"));
                        // getBoolean returns false for SQL NULL, so a null IS_INTERNAL becomes
                        // Boolean.FALSE.
                        if (rs.getBoolean("IS_INTERNAL")) {
                            user.setIsInternal(Boolean.TRUE);
                        } else {
                            user.setIsInternal(Boolean.FALSE);
                        }

                        // A missing app profile or a null flag reads as false, so delivery reports
                        // are required only when both the app profile and the entity set their
                        // flag.
                        Boolean appProfileRequiresDelivery = rs.getBoolean("APP_REQUIRES_DEL");
                        Boolean entityRequiresDelivery = rs.getBoolean("ENTITY_REQUIRES_DEL");

                        user.setRequiresDelivery(appProfileRequiresDelivery && entityRequiresDelivery);

                        // one row per privilege of the user's role; privilege 16 (add campaign) needs an active entity
                        do {
                            // PRIVILEGE_ID is null when the role has no ROLE_PRIVILEGE row, and
                            // getInt turns that into 0. The user then still gets one pass through
                            // this loop, with privilege 0 and IS_MENU_ITEM 0.
                            Integer privilegeId = rs.getInt("PRIVILEGE_ID");

                            // Rows flagged as menu items become menu entries for the UI. All other
                            // rows become RolePrivilegeModel entries that carry the access level.
                            if (rs.getInt("IS_MENU_ITEM") == 1) {
                                MenuItemModel itemModel = new MenuItemModel();
                                itemModel.setId(rs.getInt("PRIVILEGE_ID"));
                                itemModel.setLabel(rs.getString("LABEL"));
                                itemModel.setActionUrl(rs.getString("ACTION_URL"));
                                itemModel.setParentId(rs.getInt("PARENT_ID"));
                                itemModel.setIcon(rs.getString("MENUITEM_ICON"));
                                user.addMenuItemModels(itemModel);
                            } else {
                                if (privilegeId == 16 && !user.getIsActiveEntity()) {
                                    NDPLogger.info(" log in User with no privilege to add campaign");
                                } else {
                                    RolePrivilegeModel rolePrivilegeModel = new RolePrivilegeModel();
                                    rolePrivilegeModel.setPrivilegeId(rs.getInt("PRIVILEGE_ID"));
                                    rolePrivilegeModel.setRoleId(rs.getInt("ROLE_ID"));
                                    rolePrivilegeModel.setAccessLevel(rs.getInt("ACCESS_LEVEL"));
                                    user.addPrivilegeList(rolePrivilegeModel);
                                }
                            }
                            // This repeats the test for the plain id set, so a menu row with id 16
                            // still reaches the menu while its id stays out of getRolePrivilege().
                            if (privilegeId == 16 && !user.getIsActiveEntity()) {
                                NDPLogger.info(" log in User with no privilege to add campaign");
                            } else {
                                user.getRolePrivilege().add(privilegeId);
                            }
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

    /**
     * Records a new login session and makes it the user's current one. true is the only value
     * returned, and every failure, including a missing generated key, leaves as NDPException.
     */
    @Transactional
    public boolean logUserLogin(int userId, String token, String srcIP) throws NDPException, Exception {
        try {
            NDPLogger.info("starting logUserLogin ");
            NDPLogger.debug("starting logUserLogin ");
            KeyHolder key = new GeneratedKeyHolder();
            // ID comes from the H_USER_LOGIN_SEQ sequence and LOGIN_DATE from the database clock.
            // LOGOUT_DATE is left null, which is what lets getUserByUsername join this row.
            final String sql = "INSERT INTO H_USER_LOGIN(ID, USER_ID, SRC_IP, LOGIN_DATE, IS_ACTIVE, TOKEN) VALUES (H_USER_LOGIN_SEQ.NEXTVAL,?,?,sysdate,1,?)";
            NDPLogger.debug("executing sql : " + sql);
            PreparedStatementCreator creator;
            creator = new PreparedStatementCreator() {
                @Override
                public PreparedStatement createPreparedStatement(Connection cnctn) throws SQLException {
                    // Naming the ID column asks the driver to return the sequence value it
                    // generated, so the KeyHolder can hold it.
                    PreparedStatement ps = cnctn.prepareStatement(sql, new String[]{"ID"});

                    NDPLogger.debug("replaced value userId : " + userId + " srcIp : " + srcIP);
                    ps.setInt(1, userId);
                    ps.setString(2, srcIP);
                    ps.setString(3, token);
                    return ps;
                }
            };

            jdbcTemplate.update(creator, key);
            // If the driver returns no key, getKey gives null and the resulting
            // NullPointerException ends in the catch below.
            final int id = key.getKey().intValue();
            NDPLogger.debug("inserted id : " + id);
            // The row count of this update is not checked. For a deleted or unknown userId the
            // login row stays inserted, nothing points at it, and true is still returned.
            final String UpdateSql = "UPDATE USERS SET LAST_SUCCESSFUL_LOGIN = ? WHERE ID  = ? AND (IS_DELETED IS NULL OR IS_DELETED=0)";
            NDPLogger.debug("executing update user sql : " + UpdateSql);
            PreparedStatementCreator Updatecreator;
            Updatecreator = new PreparedStatementCreator() {
                @Override
                public PreparedStatement createPreparedStatement(Connection cnctn) throws SQLException {
                    PreparedStatement ps = cnctn.prepareStatement(UpdateSql);
                    ps.setInt(1, id);
                    ps.setInt(2, userId);
                    return ps;
                }
            };
            // This must run after the insert, because it stores the id that the insert generated.
            jdbcTemplate.update(Updatecreator);

            NDPLogger.debug("userg login logged ");
            return true;
        } catch (Exception e) {
            NDPLogger.info(" logUserLogin ended with exception");
            NDPLogger.debugError(" logUserLogin ended with exception ex : " + e.getMessage());
            NDPLogger.error(" logUserLogin ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
        }
    }

    /**
     * Closes the session that USERS.LAST_SUCCESSFUL_LOGIN points to. After that, getUserByUsername
     * no longer joins that row. Unlike the lookup, this method binds the name as given, so it must
     * match the stored value exactly. true is returned even when no row changes.
     */
    public boolean logoutUser(String username) throws NDPException {
        try {
            NDPLogger.info("starting logoutUser ");
            NDPLogger.debug("starting logoutUser ");

            // A user with a null LAST_SUCCESSFUL_LOGIN matches no row. Calling this twice
            // overwrites LOGOUT_DATE with the later time.
            final String sql = "UPDATE  H_USER_LOGIN   SET H_USER_LOGIN.LOGOUT_DATE= SYSDATE  WHERE H_USER_LOGIN.ID IN (SELECT USERS.LAST_SUCCESSFUL_LOGIN  "
                    + "FROM  USERS                            "
                    + "WHERE USERS.USER_NAME = ? AND (USERS.IS_DELETED IS NULL OR USERS.IS_DELETED=0))";
            NDPLogger.debug("executing sql : " + sql);
            PreparedStatementCreator Updatecreator;
            Updatecreator = new PreparedStatementCreator() {
                @Override
                public PreparedStatement createPreparedStatement(Connection cnctn) throws SQLException {
                    NDPLogger.debug("userName  : " + username);
                    PreparedStatement ps = cnctn.prepareStatement(sql);
                    ps.setString(1, username);
                    return ps;
                }
            };

            jdbcTemplate.update(Updatecreator);
            NDPLogger.debug("user logedOut");
            return true;
        } catch (Exception e) {
            NDPLogger.info(" logoutUser ended with exception");
            NDPLogger.debugError(" logoutUser ended with exception ex : " + e.getMessage());
            NDPLogger.error(" logoutUser ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
        }
    }
}
