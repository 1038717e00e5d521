/*
 * Reads user accounts with JdbcTemplate, mapping result columns onto UserAccountModel by name. One
 * query lists active users together with their entity name, internal flag, role label, and the
 * names of the users who created, last modified and approved them. The other query finds a single
 * user by name, ignoring case. Database failures are logged and rethrown as NDPException with an
 * error code, except that a lookup which does not find exactly one row returns null.
 */
package com.vallator.ndp.smsSender.dao;

import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.defines.Defines;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.UserAccountModel;

import java.sql.Types;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class UserAuthenticationDao {
    /**
     * The field is assigned in the constructor. Spring calls this class's only constructor with
     * the JdbcTemplate bean.
     */
    @Autowired
    private final JdbcTemplate jdbcTemplate;

    public UserAuthenticationDao(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /*
     * List all users in the system
     */
    public List<UserAccountModel> listUsers() throws NDPException {
        NDPLogger.debug("UserAuthenticationDao.listUsers() Started.");

        // Only remains null when an exception is thrown, and in that case the method throws
        // instead of returning it.
        List<UserAccountModel> returnedUsers = null;
        // u is the listed user. u1, u2 and u3 join USERS to itself on the created-by,
        // last-modified-by and approved-by ids, aliased so that their USER_NAME columns map to
        // separate properties. LEFT JOINs keep a user whose referenced rows are missing; the
        // joined names are then null.
        String sqlQuery = new StringBuilder()
                .append("SELECT u.*,")
                .append("ADM_B2B_ENTITY.ENTITY_NAME,").append("ADM_B2B_ENTITY.IS_INTERNAL ")
                .append(", u1.USER_NAME as CREATED_BY_USER_NAME ")
                .append(", u2.USER_NAME as LAST_MODIFIED_BY_USER_NAME ")
                .append(", u3.USER_NAME as APPROVED_BY_USER_NAME ")
                .append(",LK_USER_ROLES.LABEL as ROLE_LABEL")
                .append(" FROM ").append("USERS ").append("u ")
                .append("LEFT JOIN ").append("ADM_B2B_ENTITY ").append("ON ")
                .append("u").append(".").append(Defines.DB_COL_NAME.ENTITY_ID).append(" = ").append("ADM_B2B_ENTITY.ENTITY_ID ")
                .append("LEFT JOIN ").append("USERS ").append("u1  ").append("ON ")
                .append("u").append(".").append(Defines.DB_COL_NAME.CREATED_BY).append(" = ").append(" u1.ID ")
                .append("LEFT JOIN ").append("USERS ").append("u2  ").append("ON ")
                .append("u").append(".").append(Defines.DB_COL_NAME.LAST_MODIFIED_BY).append(" = ").append("u2.ID ")
                .append("LEFT JOIN ").append("USERS ").append("u3  ").append("ON ")
                .append("u").append(".").append(Defines.DB_COL_NAME.APPROVED_BY).append(" = ").append("u3.ID ")
                .append("LEFT JOIN ").append("LK_USER_ROLES ").append("ON ")
                .append("u").append(".").append(Defines.DB_COL_NAME.ROLE).append(" = ").append("LK_USER_ROLES.ID ")
                .append("WHERE ").append("(").append("u").append(".").append(Defines.DB_COL_NAME.SIGNUP_STATUS).append(" = ").append(Defines.APPROVE_SIGNUP_STATUS.APPROVED).append(" ").append("OR u").append(".").append(Defines.DB_COL_NAME.SIGNUP_STATUS).append(" IS NULL").append(")")
                .append(" AND u").append(".").append(Defines.DB_COL_NAME.REJECTION_REASON).append(" IS NULL")
                .append(" AND ").append("(").append("u").append(".").append(Defines.DB_COL_NAME.IS_DELETED).append(" IS NULL").append(" OR u").append(".").append(Defines.DB_COL_NAME.IS_DELETED).append("=0").append(")")
                .toString();

        // The WHERE clause keeps a user only when signup status equals the approved constant or is
        // null, rejection reason is null, and the deleted flag is null or 0. The full SQL, with
        // those constants inlined, is logged here.
        NDPLogger.debug("Query [" + sqlQuery + "].");

        try {

            // query returns an empty list, not null, when no row matches.
            returnedUsers = this.jdbcTemplate.query(sqlQuery, new BeanPropertyRowMapper<UserAccountModel>(UserAccountModel.class));
        } catch (DataAccessException ex) {
            NDPLogger.error("DataAccessException encountered while fetching all users.", ex);
            // A DataAccessException and any other exception both become GENERAL_ERROR. The two
            // catches differ only in their log message.
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while fetching all users.", ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }

        NDPLogger.debug("UserAuthenticationDao.listUsers() Ended.");
        return returnedUsers;
    }

    /*
     * Retrieve the user by his username (case-insensitive).
     */
    public UserAccountModel getUserByUsername(String userName) throws NDPException {
        NDPLogger.debug("UserAuthenticationDao.getUserByUsername() Started.");

        // Left null when the lookup raises IncorrectResultSizeDataAccessException, so callers must
        // handle null for an unknown or duplicated name.
        UserAccountModel returnedUser = null;

        try {
            // UPPER on both sides makes the match case-insensitive. Unlike listUsers, this query
            // has no rejection-reason filter, so a user with a rejection reason is still found if
            // their signup status is approved or null.
            String sqlQuery = new StringBuilder()
                    .append("SELECT * FROM ").append("USERS ")
                    .append("WHERE UPPER(").append(Defines.DB_TABLE_NAME.USERS).append(".").append(Defines.DB_COL_NAME.USER_NAME).append(") = UPPER(?)")
                    .append(" AND ").append("(").append(Defines.DB_TABLE_NAME.USERS).append(".").append(Defines.DB_COL_NAME.SIGNUP_STATUS).append(" = ").append(Defines.APPROVE_SIGNUP_STATUS.APPROVED).append(" ").append("OR ").append(Defines.DB_TABLE_NAME.USERS).append(".").append(Defines.DB_COL_NAME.SIGNUP_STATUS).append(" IS NULL ").append(")")
                    .append(" AND ").append("(").append(Defines.DB_TABLE_NAME.USERS).append(".").append(Defines.DB_COL_NAME.IS_DELETED).append(" IS NULL").append(" OR ").append(Defines.DB_TABLE_NAME.USERS).append(".").append(Defines.DB_COL_NAME.IS_DELETED).append("=0").append(")")
                    .toString();

            // The name is bound as an NVARCHAR parameter, not concatenated into the SQL.
            // queryForObject requires exactly one row, so zero rows or several rows raise
            // IncorrectResultSizeDataAccessException.
            returnedUser = this.jdbcTemplate.queryForObject(sqlQuery, new Object[]{userName},
                    new int[]{Types.NVARCHAR}, new BeanPropertyRowMapper<UserAccountModel>(UserAccountModel.class));
        } catch (IncorrectResultSizeDataAccessException ex) {
            // This catch comes before the broader DataAccessException, which it extends. The error
            // is logged and swallowed, and null is returned.
            NDPLogger.error("IncorrectResultSizeDataAccessException encountered while fetching user with username [" + userName + "].", ex);
        } catch (DataAccessException ex) {
            NDPLogger.error("DataAccessException encountered while fetching user with username [" + userName + "].", ex);
            // Other database errors map to INVALID_DB_OPERATION_ERROR here, whereas listUsers
            // reports GENERAL_ERROR for the same case.
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while fetching user with username [" + userName + "].", ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }

        NDPLogger.debug("UserAuthenticationDao.getUserByUsername() Ended.");
        return returnedUser;
    }

}
