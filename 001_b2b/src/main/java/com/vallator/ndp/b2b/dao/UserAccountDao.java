/*
 * Reads and writes user rows in USERS through a JdbcTemplate passed to the constructor, mapping
 * results by column name with BeanPropertyRowMapper. Most lookups add the entity name and internal
 * flag from ADM_B2B_ENTITY through left joins, so users without an entity still appear. Error
 * handling differs by method: most reads and updates log and return null or -1, create and
 * approveUser let exceptions reach the caller, and getByUserName turns only a wrong row count into
 * null.
 */
package com.vallator.ndp.b2b.dao;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.AuthenticatedUser;
import com.vallator.ndp.common.models.UserAccountModel;

import java.sql.Types;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "singleton")
public class UserAccountDao {
    private JdbcTemplate jdbcTemplate;

    /**
     * Constructor injection; with singleton scope, one instance and one template serve every
     * caller.
     */
    @Autowired
    public UserAccountDao(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * Returns every user, an empty list if there are none, and null if the query fails.
     */
    public List<UserAccountModel> listAllUsers() {
        List<UserAccountModel> result = null;

        // creator, last modifier and approver names come from separate joins on USERS
        String sqlQuery = "SELECT u.*,ADM_B2B_ENTITY.ENTITY_NAME,ADM_B2B_ENTITY.IS_INTERNAL " +
                ",cu.USER_NAME as CREATED_BY_USER_NAME " +
                ",mu.USER_NAME as LAST_MODIFIED_BY_USER_NAME " +
                ",au.USER_NAME as APPROVED_BY_USER_NAME " +
                "FROM USERS u " +
                "LEFT JOIN ADM_B2B_ENTITY " +
                "ON u.ENTITY_ID = ADM_B2B_ENTITY.ENTITY_ID " +
                "LEFT JOIN USERS cu " +
                "ON u.CREATED_BY = cu.ID " +
                "LEFT JOIN USERS mu " +
                "ON u.LAST_MODIFIED_BY = mu.ID " +
                "LEFT JOIN USERS au " +
                "ON u.APPROVED_BY = au.ID";

        // The aliases CREATED_BY_USER_NAME, LAST_MODIFIED_BY_USER_NAME and APPROVED_BY_USER_NAME
        // keep the three joined USER_NAME columns apart so the row mapper can fill separate
        // properties. A user whose creator, modifier or approver is null still appears, with that
        // name null.
        try {
            result = jdbcTemplate.query(sqlQuery, new BeanPropertyRowMapper<UserAccountModel>(UserAccountModel.class));
        } catch (Exception e) {
            NDPLogger.error("error while getting all user accounts", e);
        }
        return result;
    }

    /**
     * Returns null both when no user has the id and when the query fails; only the log tells the
     * two cases apart.
     */
    public UserAccountModel get(Integer id) {
        UserAccountModel result = null;
        String sqlQuery = "SELECT USERS.*,ADM_B2B_ENTITY.ENTITY_NAME,ADM_B2B_ENTITY.IS_INTERNAL " +
                "FROM USERS " +
                "LEFT JOIN ADM_B2B_ENTITY " +
                "ON USERS.ENTITY_ID = ADM_B2B_ENTITY.ENTITY_ID " +
                "WHERE USERS.ID= ?";
        try {
            // queryForObject needs exactly one row, so zero rows throws and lands in the catch.
            result = jdbcTemplate.queryForObject(sqlQuery, new Object[]{id}, new int[]{Types.INTEGER}, new BeanPropertyRowMapper<UserAccountModel>(UserAccountModel.class));
        } catch (Exception e) {
            NDPLogger.error("error while getting user account with id:" + id, e);
        }
        return result;
    }

    /**
     * Works like get but is keyed on EMAIL, bound as NVARCHAR. It also returns null when more than
     * one user shares the email.
     */
    public UserAccountModel getByEmail(String email) {
        UserAccountModel result = null;
        String sqlQuery = "SELECT USERS.*,ADM_B2B_ENTITY.ENTITY_NAME,ADM_B2B_ENTITY.IS_INTERNAL " +
                "FROM USERS " +
                "LEFT JOIN ADM_B2B_ENTITY " +
                "ON USERS.ENTITY_ID = ADM_B2B_ENTITY.ENTITY_ID " +
                "WHERE USERS.EMAIL= ?";
        try {
            result = jdbcTemplate.queryForObject(sqlQuery, new Object[]{email}, new int[]{Types.NVARCHAR}, new BeanPropertyRowMapper<UserAccountModel>(UserAccountModel.class));
        } catch (Exception e) {
            NDPLogger.error("error while getting user account with email:" + email, e);
        }
        return result;
    }

    /**
     * Changes only MSISDN, ADDRESS and EMAIL on the row with the model's id. Returns the
     * affected-row count: 1 for a found user, 0 for an unknown id, or -1 when the update throws.
     */
    public Integer update(UserAccountModel user) {
        int result = -1;
        try {
            String sqlQuery = " UPDATE USERS " +
                    "    SET " +
                    "    MSISDN= ?," +
                    "    ADDRESS= ?," +
                    "    EMAIL= ?" +
                    " WHERE ID= ?";
            result = jdbcTemplate.update(sqlQuery,
                    new Object[]{user.getMsisdn(), user.getAddress(), user.getEmail(), user.getId()});
        } catch (Exception e) {
            NDPLogger.error("error while updating user account with id:" + user.getId(), e);
        }
        return result;
    }

    /**
     * ID comes from USER_ID_SEQ, and the twelve arguments follow the column list from USER_NAME to
     * IS_ACTIVE. Both handlers rethrow the exception unchanged, so a failure reaches the caller
     * instead of yielding -1, and a successful call returns the row count 1.
     */
    public Integer create(UserAccountModel userDto) {
        int result = -1;
        try {
            String sqlQuery = "INSERT INTO USERS( ID,USER_NAME,FNAME, LNAME, MSISDN, PASSWORD, ROLE, ADDRESS, EMAIL, ENTITY_ID, SIGNUP_STATUS, PASSWORD_CDATE, IS_ACTIVE) "
                    + "VALUES (USER_ID_SEQ.nextval ,"
                    + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
            result = jdbcTemplate.update(sqlQuery,
                    new Object[]{
                            userDto.getUserName(),
                            userDto.getfName(),
                            userDto.getlName(),
                            userDto.getMsisdn(),
                            userDto.getPassword(),
                            userDto.getRole(),
                            userDto.getAddress(),
                            userDto.getEmail(),
                            userDto.getEntityId(),
                            userDto.getSignupStatus(),
                            userDto.getPasswordCDate(),
                            userDto.getIsActive()
                    });
        } catch (DataAccessException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    /**
     * PASSWORD_CDATE is set to the database's systimestamp rather than to a value from the caller,
     * and the password string is stored as given. Returns the row count, or -1 on failure.
     */
    public Integer updatePassword(Integer userId, String password) {
        int result = -1;
        try {
            String sqlQuery = " UPDATE USERS " +
                    "    SET " +
                    "    PASSWORD= ?," +
                    "    PASSWORD_CDATE= systimestamp" +
                    " WHERE ID= ?";
            result = jdbcTemplate.update(sqlQuery,
                    new Object[]{password, userId});
        } catch (Exception e) {
            NDPLogger.error("error while updating password for user account with id:" + userId, e);
        }
        return result;
    }

    /**
     * Maps the row into AuthenticatedUser, which the return type requires to be a
     * UserAccountModel. It selects from USERS alone, so the entity fields stay unset. Zero or many
     * matches return null, and any other DataAccessException reaches the caller unchecked.
     */
    public UserAccountModel getByUserName(String userName) {
        AuthenticatedUser result = null;
        try {
            String sqlQuery = " SELECT * " +
                    " FROM USERS " +
                    " WHERE USERS.USER_NAME= ?";
            result = jdbcTemplate.queryForObject(sqlQuery, new Object[]{userName}, new int[]{Types.NVARCHAR}, new BeanPropertyRowMapper<AuthenticatedUser>(AuthenticatedUser.class));
        } catch (IncorrectResultSizeDataAccessException e) {
            return null;
        }
        return result;
    }

    /**
     * Rewrites every listed column from the model, including PASSWORD, PASSWORD_CDATE and
     * REJECTION_REASON, so any field left null on the model becomes NULL in the row. The id goes
     * last for the WHERE placeholder, and failures reach the caller as they do in create.
     */
    public Integer approveUser(UserAccountModel userDto) {
        int result = -1;
        try {
            String sqlQuery = "UPDATE USERS " +
                    "SET " +
                    " USER_NAME= ?," +
                    " FNAME= ?," +
                    " LNAME= ?," +
                    " MSISDN= ?," +
                    " PASSWORD= ?," +
                    " ROLE= ?," +
                    " ADDRESS= ?," +
                    " EMAIL= ?," +
                    " ENTITY_ID= ?," +
                    " SIGNUP_STATUS= ?," +
                    " PASSWORD_CDATE= ?," +
                    " REJECTION_REASON= ?," +
                    " IS_ACTIVE= ?" +
                    "WHERE ID= ?";
            result = jdbcTemplate.update(sqlQuery,
                    new Object[]{
                            userDto.getUserName(),
                            userDto.getfName(),
                            userDto.getlName(),
                            userDto.getMsisdn(),
                            userDto.getPassword(),
                            userDto.getRole(),
                            userDto.getAddress(),
                            userDto.getEmail(),
                            userDto.getEntityId(),
                            userDto.getSignupStatus(),
                            userDto.getPasswordCDate(),
                            userDto.getRejectionReason(),
                            userDto.getIsActive(),
                            userDto.getId()
                    });
        } catch (DataAccessException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

}
