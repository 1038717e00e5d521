/*
 * Persists user roles and their privilege rows in LK_USER_ROLES and ROLE_PRIVILEGE through a
 * shared Spring JdbcTemplate, and reads them back filtered by the caller's access level. Writes go
 * role row first and then privilege rows keyed by the role ID, while deletes run in the reverse
 * order. Reads left-join privileges onto roles and hand the flat rows to result-set extractors
 * that build RoleModel objects. The access filter comes from one helper whose SQL fragment decides
 * how many extra placeholders each query binds. Nearly every failure is logged and rethrown as an
 * NDPException with GENERAL_ERROR.
 */
package com.vallator.ndp.b2b.dao;

import com.vallator.ndp.b2b.extractor.RoleListExtractor;
import com.vallator.ndp.b2b.extractor.RolesResultSetExtractor;
import com.vallator.ndp.b2b.model.RoleModel;
import com.vallator.ndp.common.defines.B2bCodes.ErrorCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.models.database.RolePrivilegeModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import static com.vallator.ndp.common.logger.NDPLogger.debug;
import static com.vallator.ndp.common.logger.NDPLogger.debugError;
import static com.vallator.ndp.common.logger.NDPLogger.error;
import static com.vallator.ndp.common.logger.NDPLogger.info;

/**
 * Spring repository bean; every method shares the injected template and keeps no other state.
 */
@Repository
public class RoleDao {

    /**
     * Injected by Spring and used by every query and update below, so the methods can only run
     * inside the container.
     */
    @Autowired
    JdbcTemplate jdbcTemplate;

    /**
     * Inserts the role row, reads back the ID produced by LK_USER_ROLES_SEQ, then inserts the
     * role's privileges under that ID and returns it. Both catch blocks wrap the failure as
     * GENERAL_ERROR, including an NDPException thrown by addRolePrivilege.
     */
    @Transactional
    public Integer insertRole(final RoleModel roleModel, int userId) throws NDPException, Exception {
        try {
            info(" start insert role dao");
            debug(" start insert role dao");
            // Receives the generated key once the update has run; reading it earlier would give
            // nothing.
            KeyHolder key = new GeneratedKeyHolder();
            final String sql = "INSERT INTO LK_USER_ROLES "
                                + "(ID, DESCREPTION, LABEL,IS_EDITABLE, "
                                + "CREATED_BY, CREATED_ON) "
                                + "VALUES "
                                + "(LK_USER_ROLES_SEQ.NEXTVAL,?,?,?,?,sysdate)";
            debug("executing sql : " + sql);

            PreparedStatementCreator creator = new PreparedStatementCreator() {
                @Override
                public PreparedStatement createPreparedStatement(Connection cnctn) throws SQLException {
                    debug("role model : " + roleModel.toString());
                    // Naming the ID column makes the driver return the sequence value as the
                    // generated key, which the KeyHolder then picks up.
                    PreparedStatement ps = cnctn.prepareStatement(sql, new String[]{"ID"});
                    ps.setString(1, roleModel.getDescreption());
                    ps.setString(2, roleModel.getLabel());
                    // The flag is stored as a number: true becomes 1 and false becomes 0.
                    ps.setInt(3, roleModel.isIsEditable() ? 1 : 0);
                    ps.setInt(4, userId);
                    return ps;
                }
            };

            jdbcTemplate.update(creator, key);
            // If the driver returned no key, getKey() gives null and this throws, which the
            // Exception handler turns into GENERAL_ERROR.
            int insertedId = key.getKey().intValue();
            debug("inserted role Id : " + insertedId);
            debug("adding privilege ");
            // Runs only after the role ID is known, because every privilege row must carry it.
            addRolePrivilege(insertedId, roleModel.getPrivilegeList());
            return insertedId;

        } catch (SQLException e) {
            info(" insertRole ended with exception");
            debugError(" insertRole ended with exception ex : " + e.getMessage());
            error(" insertRole ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(ErrorCodes.GENERAL_ERROR, e);
        } catch (Exception e) {
            info(" insertRole ended with exception");
            debugError(" insertRole ended with exception ex : " + e.getMessage());
            error(" insertRole ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(ErrorCodes.GENERAL_ERROR, e);
        }
    }

    /**
     * Overwrites the role's columns and audit fields, then replaces its privilege set. A true
     * return means every step finished without an exception. An update that matches no ID raises
     * no error here.
     */
    public boolean editRole(final RoleModel roleModel, int userId) throws NDPException, Exception {
        try {
            info(" start edit role dao");
            debug(" start edit  role dao");
            final String sql = "UPDATE LK_USER_ROLES SET DESCREPTION = ?, LABEL = ?,"
                    + "IS_EDITABLE = ?,"
                    + "UPDATED_BY  = ?,"
                    + "UPDATED_ON  = sysdate "
                    + "WHERE  ID = ?";
            debug("executing sql : " + sql);

            PreparedStatementCreator creator = new PreparedStatementCreator() {
                @Override
                public PreparedStatement createPreparedStatement(Connection cnctn) throws SQLException {
                    PreparedStatement ps = cnctn.prepareStatement(sql);
                    debug("role model : " + roleModel.toString());
                    ps.setString(1, roleModel.getDescreption());
                    ps.setString(2, roleModel.getLabel());
                    ps.setInt(3, roleModel.isIsEditable() ? 1 : 0);
                    ps.setInt(4, userId);
                    ps.setInt(5, roleModel.getId());
                    return ps;
                }
            };

            // The count of updated rows is not checked, so the privilege steps run whatever it is.
            jdbcTemplate.update(creator);
            debug("Role Edited and start removing old privilege");
            // Clears the old privileges before inserting the new list, so the role ends up with
            // exactly the supplied list rather than old and new rows together.
            deleteRolePrivilege(roleModel.getId());
            debug("adding new privilege");
            addRolePrivilege(roleModel.getId(), roleModel.getPrivilegeList());
            debug("all edit role opration done successfully");
            return true;
        } catch (NDPException e) {
            throw e;
        } catch (Exception e) {
            info(" editRole ended with exception");
            debugError(" editRole ended with exception ex : " + e.getMessage());
            error(" editRole ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(ErrorCodes.GENERAL_ERROR, e);
        }
    }

    /**
     * Inserts one ROLE_PRIVILEGE row per list entry in a single JDBC batch. For example, a list of
     * two privileges for role 4 gives two rows whose ROLE_ID is 4. An empty list makes a batch of
     * size zero. A null list fails in getBatchSize and becomes GENERAL_ERROR.
     */
    public boolean addRolePrivilege(final int roleId, final List<RolePrivilegeModel> privilegeModels) throws Exception {
        try {
            info(" start addRolePrivilege dao");
            debug(" start addRolePrivilege dao");
            final String PrivilegeSql = "INSERT INTO ROLE_PRIVILEGE "
                    + "(ID,PRIVILEGE_ID, ROLE_ID "
                    + ",ACCESS_LEVEL) "
                    + "VALUES "
                    + "(ROLE_PRIVILEGE_SEQ.NEXTVAL,?,?,?)";
            debug("executing sql : " + PrivilegeSql);
            // The template calls setValues once for each index from 0 up to getBatchSize() minus
            // 1, so the index always stays within the list.
            jdbcTemplate.batchUpdate(PrivilegeSql, new BatchPreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement ps, int i) throws SQLException {
                    int privilegeID = privilegeModels.get(i).getPrivilegeId();
                    int level = privilegeModels.get(i).getAccessLevel();
                    debug("repalcing values  level : " + level + " privilegeID : " + privilegeID + " role :" + roleId);
                    ps.setInt(1, privilegeID);
                    ps.setInt(2, roleId);
                    ps.setInt(3, level);
                }

                @Override
                public int getBatchSize() {
                    return privilegeModels.size();
                }
            });
            debug("privilege added ");
            return true;
        } catch (Exception ex) {
            info(" addRolePrivilege ended with exception");
            debugError(" addRolePrivilege ended with exception ex : " + ex.getMessage());
            error(" addRolePrivilege ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    /**
     * Removes every privilege row of the role. A role with no privileges deletes zero rows, which
     * is not an error.
     */
    public boolean deleteRolePrivilege(final int roleId) throws NDPException, Exception {
        try {
            info(" start deleteRolePrivilege dao");
            debug(" start deleteRolePrivilege dao");
            final String sql = "DELETE FROM ROLE_PRIVILEGE WHERE ROLE_ID = ?";
            debug("executing sql : " + sql);
            PreparedStatementCreator creator = new PreparedStatementCreator() {
                @Override
                public PreparedStatement createPreparedStatement(Connection cnctn) throws SQLException {
                    PreparedStatement ps = cnctn.prepareStatement(sql);
                    debug("role id" + roleId);
                    ps.setInt(1, roleId);
                    return ps;
                }
            };
            jdbcTemplate.update(creator);
            return true;
        } catch (Exception ex) {
            info(" deleteRolePrivilege ended with exception");
            debugError(" deleteRolePrivilege ended with exception ex : " + ex.getMessage());
            error(" deleteRolePrivilege ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    /**
     * Deletes the role together with its privileges. The return value is true whether or not a
     * role row matched.
     */
    public boolean deleteRole(final int roleId) throws Exception {
        try {
            info(" start deleteRole dao");
            debug(" start deleteRole dao");
            // Child rows in ROLE_PRIVILEGE go first, so none are left pointing at a role ID that
            // no longer exists.
            deleteRolePrivilege(roleId);
            final String sql = "DELETE FROM LK_USER_ROLES WHERE ID = ?";
            debug("executing sql : " + sql);
            PreparedStatementCreator creator = new PreparedStatementCreator() {
                @Override
                public PreparedStatement createPreparedStatement(Connection cnctn) throws SQLException {
                    PreparedStatement ps = cnctn.prepareStatement(sql);
                    ps.setInt(1, roleId);
                    return ps;
                }
            };
            jdbcTemplate.update(creator);
            return true;
        } catch (Exception ex) {
            info(" deleteRole ended with exception");
            debugError(" deleteRole ended with exception ex : " + ex.getMessage());
            error(" deleteRole ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    /**
     * Reports whether any USERS row references the role. Exceptions from the template are not
     * caught here, so they reach the caller unwrapped.
     */
    public boolean checkRoleWithUser(int roleid) {
        // No IS_DELETED filter, so soft-deleted users count too, unlike the usercount in
        // getAllRoles.
        String sql = "select count (*) from users where role = ?";
        int count = jdbcTemplate.queryForObject(sql, new Object[]{roleid}, Integer.class);
        return count > 0;
    }

    /**
     * Lists the roles visible at the given access level, each carrying its privileges and its
     * count of non-deleted users. A null accessLevel fails when the clause helper unboxes it, and
     * any level other than 1, 2 or 3 throws ACCESS_LEVEL_ERROR there. Both errors are caught below
     * and rethrown as GENERAL_ERROR.
     */
    public Collection<RoleModel> getAllRoles(Integer entityId, final Integer userId, final Integer accessLevel) throws NDPException {
        Collection<RoleModel> result = null;
        try {
            info(" start getAllRoles dao");
            debug(" start getAllRoles dao");
            // The joined USERS u exists only so the level-2 clause can filter on u.ENTITY_ID.
            // "WHERE 1=1" lets every clause start with " and", or be empty.
            String sql = "SELECT roles.*,"
                    + "ROLE_PRIVILEGE.*, "
                    + "      (SELECT COUNT (1)"
                    + "          FROM USERS"
                    + "         WHERE users.role = roles.id AND (USERS.IS_DELETED IS NULL OR USERS.IS_DELETED=0)) AS usercount"
                    + " FROM "
                    + "   LK_USER_ROLES roles "
                    + "LEFT JOIN ROLE_PRIVILEGE ON roles.ID = ROLE_PRIVILEGE.ROLE_ID LEFT JOIN USERS u"
                    + "  ON roles.CREATED_BY = u.ID "
                    + "WHERE 1=1 " + accessLevelClause(accessLevel);

            // Binds one argument when the clause added a placeholder and none for level 3. For
            // example, level 2 with entityId 7 runs "... WHERE 1=1 and u.ENTITY_ID = ?" with 7
            // bound.
            switch (accessLevel) {
                case 1:
                    result = jdbcTemplate.query(sql, new Object[]{userId},
                            new int[]{Types.INTEGER}, new RoleListExtractor()).values();
                    break;
                case 2:
                    result = jdbcTemplate.query(sql, new Object[]{entityId},
                            new int[]{Types.INTEGER}, new RoleListExtractor()).values();
                    break;
                case 3:
                    // The extractor returns a map and only its values are returned, one RoleModel
                    // per entry; the map's keys are dropped.
                    result = jdbcTemplate.query(sql, new RoleListExtractor()).values();
                    break;
            }
            debug(" executing sql : " + sql);
        } catch (Exception e) {
            info(" getAllRoles ended with exception");
            debugError(" getAllRoles ended with exception ex : " + e.getMessage());
            error(" getAllRoles ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(ErrorCodes.GENERAL_ERROR, e);
        }       
        return result;
    }

    /**
     * Loads a single role and its privileges by ID with no access filtering. What an ID with no
     * matching row returns depends on RolesResultSetExtractor.
     */
    public RoleModel getRole(Integer roleId) throws NDPException {
        try {
            info(" Start GetRole dao");
            String sql = "SELECT roles.ID, roles.LABEL, roles.DESCREPTION, roles.IS_EDITABLE, roles.ASSIGNED_TO_EXT_ENTITY,"
                    + " ROLE_PRIVILEGE.PRIVILEGE_ID, ROLE_PRIVILEGE.ACCESS_LEVEL"
                    + " FROM LK_USER_ROLES roles "
                    + "LEFT JOIN ROLE_PRIVILEGE ON ROLE_PRIVILEGE.ROLE_ID = roles.ID "
                    + "WHERE roles.ID = ?";
            debug(" executing query : " + sql);
            return jdbcTemplate.query(sql, new Object[]{roleId}, new RolesResultSetExtractor());
        } catch (Exception e) {
            info(" getRole ended with exception");
            debugError(" getRole ended with exception ex : " + e.getMessage());
            error(" getRole ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(ErrorCodes.GENERAL_ERROR, e);
        }
    }

    /**
     * Loads a single role by ID, restricted to what the caller's access level allows. An
     * unsupported or null level fails in the helper and is rethrown as GENERAL_ERROR.
     */
    public RoleModel getRole(Integer roleId, Integer entityId, final Integer userId, final Integer accessLevel) throws NDPException {
        try {
            RoleModel result = null;
            info(" Start GetRole dao");
            String sqlQuery = "SELECT roles.ID, roles.LABEL, roles.DESCREPTION, roles.IS_EDITABLE, roles.ASSIGNED_TO_EXT_ENTITY,"
                    + " ROLE_PRIVILEGE.PRIVILEGE_ID, ROLE_PRIVILEGE.ACCESS_LEVEL"
                    + " FROM LK_USER_ROLES roles "
                    + "LEFT JOIN ROLE_PRIVILEGE ON ROLE_PRIVILEGE.ROLE_ID = roles.ID "
                    + "LEFT JOIN USERS u"
                    + "  ON roles.CREATED_BY = u.ID "
                    + "WHERE roles.ID = ?";
            debug(" executing query : " + sqlQuery);
            // The clause follows "roles.ID = ?", so the role ID always binds first and any filter
            // value binds second.
            sqlQuery = sqlQuery + accessLevelClause(accessLevel);
            // For example, level 1 with roleId 5 and userId 9 binds 5 and then 9, and returns a
            // role only if user 9 created it.
            switch (accessLevel) {
                case 1:
                    result = jdbcTemplate.query(sqlQuery, new Object[]{roleId, userId},
                            new int[]{Types.INTEGER, Types.INTEGER}, new RolesResultSetExtractor());
                    break;
                case 2:
                    result = jdbcTemplate.query(sqlQuery, new Object[]{roleId, entityId},
                            new int[]{Types.INTEGER, Types.INTEGER}, new RolesResultSetExtractor());
                    break;
                // Only level 3 reaches this branch, because the helper has already rejected every
                // other value. The query then has the single role-ID placeholder.
                default:
                    result = jdbcTemplate.query(sqlQuery, new Object[]{roleId},
                            new int[]{Types.INTEGER}, new RolesResultSetExtractor());
                    break;
            }
            return result;
        } catch (Exception e) {
            info(" getRole ended with exception");
            debugError(" getRole ended with exception ex : " + e.getMessage());
            error(" getRole ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(ErrorCodes.GENERAL_ERROR, e);
        }
    }

    /**
     * Maps an access level to an extra WHERE fragment. Level 1 restricts to roles created by a
     * user and level 2 to creators in an entity, each adding one placeholder. Level 3 adds
     * nothing, and any other value throws ACCESS_LEVEL_ERROR.
     */
    private String accessLevelClause(Integer accessLevel) throws NDPException {
        switch (accessLevel) {
            case 1:
                return " and roles.CREATED_BY = ?";
            case 2:
                return " and u.ENTITY_ID = ?";
            case 3:
                return "";
            default:
                throw new NDPException(ErrorCodes.ACCESS_LEVEL_ERROR);

        }

    }

}
