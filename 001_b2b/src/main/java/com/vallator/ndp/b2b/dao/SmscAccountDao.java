/*
 * Reads and writes SMSC account rows in ADM_SMSC_ACCOUNT through an injected JdbcTemplate, mapping
 * each row onto SmscAccountModel by matching column names to properties. The list query and the
 * lookup by id take an access level of 1, 2 or 3, which queryAccessLevelBuilder turns into a WHERE
 * fragment. The caller's userId or entityId is then bound to that fragment's placeholder, or
 * nothing is bound for level 3, so the fragment and the bound arguments must stay in step.
 * Database failures are logged and rethrown as NDPException with INVALID_DB_OPERATION_ERROR, and
 * other failures as GENERAL_ERROR.
 */
package com.vallator.ndp.b2b.dao;

import com.vallator.ndp.b2b.model.SmscAccountModel;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NoDataFoundException;
import com.vallator.ndp.common.logger.NDPLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.stereotype.Repository;

@Repository
public class SmscAccountDao {

    /**
     * Filled by field injection, and every query in the class runs through this one template.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    // 1 = own accounts only, 2 = accounts of the entity, 3 = all accounts
    public String queryAccessLevelBuilder(Integer accessLevel) throws NDPException {
        // Switching on the Integer unboxes it, so a null level throws NullPointerException here,
        // and any value other than 1, 2 or 3 gets ACCESS_LEVEL_ERROR. Levels 1 and 2 each yield
        // exactly one placeholder, while level 3 yields an always-true condition with none.
        switch (accessLevel) {
            case 1:
                return "ADM_SMSC_ACCOUNT.CREATED_BY=? ";
            case 2:
                return "ADM_SMSC_ACCOUNT.ENTITY_ID=?";
            case 3:
                return "1=1";
            default:
                throw new NDPException(B2bCodes.ErrorCodes.ACCESS_LEVEL_ERROR);

        }
    }

    public List<SmscAccountModel> getAllSmscAccounts(Integer userId, Integer entityId, Integer accessLevel) throws NDPException {
        String sql = null;
        try {
            // The access-level fragment is the whole WHERE clause, so for level 2 the query ends
            // in WHERE ADM_SMSC_ACCOUNT.ENTITY_ID=? and needs entityId bound.
            sql = "SELECT ADM_SMSC_ACCOUNT.*,ADM_APP_PROFILE.APP_PROFILE_ID,ADM_APP_PROFILE.APP_PROFILE_NAME FROM ADM_SMSC_ACCOUNT LEFT JOIN ADM_APP_PROFILE ON  " +
                    "ADM_SMSC_ACCOUNT.APP_PROFILE_ID = ADM_APP_PROFILE.APP_PROFILE_ID" +
                    " WHERE " + queryAccessLevelBuilder(accessLevel);

            // Each case binds the argument that matches its fragment: userId for level 1, entityId
            // for level 2 and none for level 3. The default branch would only be reached if a
            // level passed the builder without having a case here.
            switch (accessLevel) {
                case 1:
                    return jdbcTemplate.query(sql, new Object[]{userId}, new int[]{Types.INTEGER},
                            new BeanPropertyRowMapper<SmscAccountModel>(SmscAccountModel.class));
                case 2:
                    return jdbcTemplate.query(sql, new Object[]{entityId}, new int[]{Types.INTEGER},
                            new BeanPropertyRowMapper<SmscAccountModel>(SmscAccountModel.class));
                case 3:
                    return jdbcTemplate.query(sql,
                            new BeanPropertyRowMapper<SmscAccountModel>(SmscAccountModel.class));
                default:
                    return null;
            }
        } catch (DataAccessException ex) {
            // The failing SQL is logged on its own so that the concrete access-level clause shows
            // up in the log.
            NDPLogger.error(" getAllSmscAccounts ended with exception ex : " + ex.getMessage(), ex);
            NDPLogger.error("Query was: " + sql, ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error(" getAllSmscAccounts ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    /**
     * Returns the account with the given id only if it also satisfies the caller's access level,
     * so an account outside the caller's scope looks the same as a missing one and raises
     * NoDataFoundException.
     */
    public SmscAccountModel getSmscAccountById(int Id, Integer entityId, Integer userId, Integer accessLevel) throws NDPException {
        SmscAccountModel smscAccountModel = null;

        NDPLogger.debug("start getting Smsc with id=" + Id);
        // Built before the try, so an access-level error or a null level leaves the method
        // directly rather than through the handlers below.
        String sqlQuery = "SELECT ADM_SMSC_ACCOUNT.*,ADM_APP_PROFILE.APP_PROFILE_ID,ADM_APP_PROFILE.APP_PROFILE_NAME FROM ADM_SMSC_ACCOUNT LEFT JOIN ADM_APP_PROFILE ON  " +
                "ADM_SMSC_ACCOUNT.APP_PROFILE_ID = ADM_APP_PROFILE.APP_PROFILE_ID" +
                " WHERE ADM_SMSC_ACCOUNT.ACCOUNT_ID = ?" + " AND " + queryAccessLevelBuilder(accessLevel);

        NDPLogger.debug("Query is [" + sqlQuery + "]");

        try {

            // The ACCOUNT_ID placeholder comes first, so the id is always the first argument and
            // the level's user or entity id the second; level 1 with Id 7 and userId 3 binds {7,
            // 3}. queryForObject expects exactly one row.
            switch (accessLevel) {
                case 1:
                    smscAccountModel = jdbcTemplate.queryForObject(sqlQuery, new Object[]{Id, userId},
                            new int[]{Types.INTEGER, Types.INTEGER}, new BeanPropertyRowMapper<SmscAccountModel>(SmscAccountModel.class));
                    break;
                case 2:
                    smscAccountModel = jdbcTemplate.queryForObject(sqlQuery, new Object[]{Id, entityId},
                            new int[]{Types.INTEGER, Types.INTEGER}, new BeanPropertyRowMapper<SmscAccountModel>(SmscAccountModel.class));
                    break;
                case 3:
                    smscAccountModel = jdbcTemplate.queryForObject(sqlQuery, new Object[]{Id},
                            new int[]{Types.INTEGER}, new BeanPropertyRowMapper<SmscAccountModel>(SmscAccountModel.class));
                    break;
            }
            NDPLogger.debug("smsc retrieved successfully with id=" + Id);

            return smscAccountModel;
        } catch (EmptyResultDataAccessException ex) {
            // queryForObject raises EmptyResultDataAccessException for zero rows. It is caught
            // ahead of DataAccessException, which it extends, and is turned into
            // NoDataFoundException.
            NDPLogger.error("Exception encountered while fetching smsc with id:" + Id, ex);
            throw new NoDataFoundException(B2bCodes.ErrorCodes.NO_DATA_FOUND, "No Data Found");
        } catch (DataAccessException ex) {
            NDPLogger.error("Exception encountered while fetching smsc with id:" + Id, ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while fetching smsc with id:" + Id, ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    /**
     * Unlike the lookup by id, this applies no access level and does not select the joined
     * APP_PROFILE_NAME. It returns null when no row, or more than one row, has the name.
     */
    public SmscAccountModel getSmscAccountByName(String name) throws NDPException {
        SmscAccountModel smscAccountModel = null;
        NDPLogger.debug("start getting Smsc with name=" + name);
        String sqlQuery = "SELECT * FROM ADM_SMSC_ACCOUNT WHERE ADM_SMSC_ACCOUNT.NAME = ?";
        NDPLogger.debug("Query is [" + sqlQuery + "]");
        try {
            smscAccountModel = jdbcTemplate.queryForObject(sqlQuery, new Object[]{name}, new int[]{Types.VARCHAR}, new BeanPropertyRowMapper<SmscAccountModel>(SmscAccountModel.class));

            NDPLogger.debug("smsc retrieved successfully with name=" + name);

        } catch (IncorrectResultSizeDataAccessException ex) {
            // IncorrectResultSizeDataAccessException covers both the empty and the many-row case,
            // and it is only logged, so the method falls through and returns null. It must stay
            // ahead of the DataAccessException handler, which is its superclass.
            NDPLogger.error("Exception encountered while fetching smsc with name:" + name, ex);
        } catch (DataAccessException ex) {
            NDPLogger.error("Exception encountered while fetching smsc with id:" + name, ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while fetching smsc with id:" + name, ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
        return smscAccountModel;

    }

    /**
     * ACCOUNT_ID comes from ADM_SMSC_ACCOUNT_SEQ, so any id on the model is ignored. The eight
     * arguments fill the placeholders in column order from USER_NAME to ENTITY_ID.
     */
    public boolean createSmscAccount(SmscAccountModel accountModel) throws NDPException {
        try {
            String sql = "INSERT INTO ADM_SMSC_ACCOUNT (ACCOUNT_ID, USER_NAME, PASSWORD, "
                    + "APP_PROFILE_ID, IP,PORT,NAME,STATUS_ID,"
                    + "CREATED_BY,ENTITY_ID,CREATION_DATE) " + " VALUES (ADM_SMSC_ACCOUNT_SEQ.NEXTVAL"
                    + ",?,?,?,?,?,?,1,?,?,SYSTIMESTAMP)";  // status 1 and the creation date are set by default

            // No SQL types are passed here, unlike the queries above. Returns true whenever the
            // insert runs without an exception.
            jdbcTemplate.update(sql, new Object[]{accountModel.getUserName(), accountModel.getPassword(), accountModel.getAppProfileId()
                    , accountModel.getIp(), accountModel.getPort(), accountModel.getName(), accountModel.getCreatedBy(), accountModel.getEntityId()});

            return true;
        } catch (DataAccessException ex) {
            NDPLogger.error(" createSmscAccount ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error(" createSmscAccount ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    /**
     * Overwrites the editable columns of the row that matches getAccountId(), while CREATED_BY,
     * ENTITY_ID and CREATION_DATE keep their values. The affected-row count is not checked, so an
     * unknown id still returns true.
     */
    public boolean updateSmscAccount(SmscAccountModel accountModel) throws NDPException {
        try {
            String sql = "UPDATE ADM_SMSC_ACCOUNT SET USER_NAME= ?,PASSWORD= ?,"
                    + "IP= ?,PORT= ?,NAME= ?, " +
                    "APP_PROFILE_ID= ?, " +
                    "STATUS_ID= ?" +
                    " WHERE " + " ACCOUNT_ID= ?";

            // Argument order follows the SET list, with the account id last for the WHERE
            // placeholder; STATUS_ID takes the value of isStatusId().
            jdbcTemplate.update(sql, new Object[]{accountModel.getUserName(), accountModel.getPassword(),
                    accountModel.getIp(), accountModel.getPort(), accountModel.getName(),
                    accountModel.getAppProfileId(), accountModel.isStatusId(), accountModel.getAccountId()});
            return true;
        } catch (DataAccessException ex) {
            NDPLogger.error(" updateSmscAccount ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error(" updateSmscAccount ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    /**
     * Returns true whenever the delete runs without an exception, including when no row has the
     * id.
     */
    public boolean deleteSmscAccount(Integer accountID) throws NDPException {

        try {
            String sql = "DELETE FROM ADM_SMSC_ACCOUNT WHERE ACCOUNT_ID = ?";
            // The anonymous creator captures sql and accountID, which it can do because both are
            // effectively final. setInt unboxes accountID, so a null id fails while the statement
            // is being prepared.
            PreparedStatementCreator creator = new PreparedStatementCreator() {
                @Override
                public PreparedStatement createPreparedStatement(Connection cnctn) throws SQLException {
                    PreparedStatement ps = cnctn.prepareStatement(sql);
                    ps.setInt(1, accountID);
                    return ps;
                }
            };
            jdbcTemplate.update(creator);
            return true;
        } catch (DataAccessException ex) {
            NDPLogger.error(" deleteSmscAccount ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error(" deleteSmscAccount ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }


}
