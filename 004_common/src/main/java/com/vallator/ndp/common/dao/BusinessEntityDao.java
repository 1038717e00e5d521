/*
 * Reads and writes business entity records in ADM_B2B_ENTITY through one shared Spring
 * JdbcTemplate, together with each entity's sender names in B2B_SENDER_NAME and its group links in
 * ENTITY_GROUPS. getAll and get join each entity with its app profile, its creating, deleting and
 * updating users, its sender names and its groups, filter by an access level of 1, 2 or 3, and
 * pass the rows to AdmEntityMapper. create and the two update methods write the entity row first
 * and then insert its child rows through addFakeSender and addDelegatedGroup. The update methods
 * delete the old child rows first, and delete removes them before flagging the entity as deleted.
 * The count helpers report how many users, campaigns in selected states and group links still
 * point at an entity.
 */
package com.vallator.ndp.common.dao;

import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.defines.DbDefines;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.mapper.AdmEntityMapper;
import com.vallator.ndp.common.models.FakerSenderModel;
import com.vallator.ndp.common.models.Lk_group;
import com.vallator.ndp.common.models.database.BusinessEntityModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Singleton repository whose only state is the injected template. The list reads wrap failures in
 * NDPException with GENERAL_ERROR, while the write, lookup and count methods log the original
 * exception and rethrow it.
 */
@Repository
@Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
public class BusinessEntityDao {


    /**
     * Injected by Spring and used by every method, the child-row helpers included, so inside
     * create or delete their statements run in the caller's transaction.
     */
    @Autowired
    JdbcTemplate jdbcTemplate;

    /**
     * Lists the entities the caller may see, chosen by accessLevel: 1 keeps entities the user
     * created, 2 keeps entities whose creator belongs to entityId, and 3 keeps all of them; every
     * level drops soft-deleted rows. Any other level skips the switch and returns null, not an
     * empty list. A null accessLevel fails on unboxing and reaches the caller as NDPException.
     * Only the argument the chosen level needs is bound.
     */
    public List<BusinessEntityModel> getAll(Integer entityId, Integer userId, Integer accessLevel) throws NDPException {
        List<BusinessEntityModel> result = null;
        try {
            // The inner JOIN on CREATION_USER keeps only entities whose CREATED_BY matches a user.
            // The other joins are LEFT, so a missing profile, deleter, updater, sender or group
            // leaves NULL columns. The sender and group joins multiply rows: an entity with 2
            // sender names and 3 groups yields 6 rows, and DISTINCT removes only rows that are
            // identical in every column.
            String sqlQuery = "SELECT distinct " +
                    " ADM_B2B_ENTITY.ENTITY_ID,ADM_B2B_ENTITY.ENTITY_NAME,ADM_B2B_ENTITY.IS_LIMITED,ADM_B2B_ENTITY.DAILY_QUOTA,ADM_B2B_ENTITY.QUOTA_LIMIT," +
                    "ADM_B2B_ENTITY.IS_DELETED,ADM_B2B_ENTITY.DELETION_DATE, ADM_B2B_ENTITY.CREATED_BY," +
                    "ADM_B2B_ENTITY.DELETED_BY,ADM_B2B_ENTITY.DELIVERY_REPORT, ADM_B2B_ENTITY.CREATION_DATE," +
                    "ADM_B2B_ENTITY.IS_INTERNAL,ADM_B2B_ENTITY.UPDATED_BY,ADM_B2B_ENTITY.UPDATE_DATE, ADM_B2B_ENTITY.BALANCE, ADM_B2B_ENTITY.APP_PROFILE_ID," +
                    "ADM_B2B_ENTITY.IS_ACTIVE,ADM_B2B_ENTITY.DEFAULT_SMS_SCRIPT,ADM_B2B_ENTITY.REMAINING_DAILY_QUOTA,ADM_B2B_ENTITY.MAX_THROUGHPUT,ADM_APP_PROFILE.TIME_WINDOW_START, ADM_APP_PROFILE.TIME_WINDOW_END, ADM_APP_PROFILE.APP_PROFILE_NAME, " +
                    "ADM_APP_PROFILE.CAN_ADD_FAKE_SENDERS AS CAN_ADD_FAKE_SENDERS," +
                    "        CREATION_USER.FNAME CREATION_FNAME," +
                    "       CREATION_USER.LNAME CREATION_LNAME," +
                    "       CREATION_USER.ENTITY_ID CREATION_ENTITY_ID," +
                    "       DELEATION_USER.FNAME DELEATION_FNAME," +
                    "       DELEATION_USER.LNAME DELEATION_LNAME," +
                    "       UPDATE_USER.FNAME UPDATE_FNAME," +
                    "       UPDATE_USER.LNAME UPDATE_LNAME," +
                    "B2B_SENDER_NAME.SENDER_NAME, B2B_SENDER_NAME.IS_DEFAULT, B2B_SENDER_NAME.ID," +
                    "ENTITY_GROUPS.GROUP_ID,GROUP_NAME " +
                    " FROM  ADM_B2B_ENTITY " +
                    "      LEFT JOIN  ADM_APP_PROFILE " +
                    "         ON ADM_B2B_ENTITY.APP_PROFILE_ID= ADM_APP_PROFILE.APP_PROFILE_ID " +
                    " JOIN USERS CREATION_USER " +
                    "          ON ADM_B2B_ENTITY.CREATED_BY = CREATION_USER. ID " +
                    "      LEFT JOIN USERS DELEATION_USER " +
                    "          ON ADM_B2B_ENTITY.DELETED_BY= DELEATION_USER.ID " +
                    "      LEFT JOIN USERS UPDATE_USER " +
                    "          ON ADM_B2B_ENTITY.UPDATED_BY= UPDATE_USER.ID " +
                    "      LEFT JOIN  B2B_SENDER_NAME " +
                    "         ON B2B_SENDER_NAME.ENTITY_ID= ADM_B2B_ENTITY.ENTITY_ID " +
                    "      LEFT JOIN  ENTITY_GROUPS " +
                    "         ON ENTITY_GROUPS.ENTITY_ID= ADM_B2B_ENTITY.ENTITY_ID " +
                    " LEFT JOIN  GROUPS " +
                    "         ON ENTITY_GROUPS.GROUP_ID= GROUPS.GROUP_ID";

            switch (accessLevel) {

                case 1:
                    // For userId 7, only entities with CREATED_BY 7 come back. A NULL IS_DELETED
                    // also fails the <> 1 test, so such rows are dropped too.
                    sqlQuery += " Where " +
                            "ADM_B2B_ENTITY.CREATED_BY=?  AND ADM_B2B_ENTITY.IS_DELETED<> 1";
                    result = jdbcTemplate.query(
                            sqlQuery,
                            new Object[] {userId},
                            new int[]{Types.INTEGER},
                            new AdmEntityMapper());
                    break;
                case 2:
                    // Filters on the creator's ENTITY_ID, not on the entity's own id, so it lists
                    // every entity created by any user who belongs to entityId.
                    sqlQuery += " Where " +
                            "CREATION_USER.ENTITY_ID =?  AND ADM_B2B_ENTITY.IS_DELETED<> 1";
                    result = jdbcTemplate.query(
                            sqlQuery,
                            new Object[] {entityId},
                            new int[]{Types.INTEGER},
                            new AdmEntityMapper());
                    break;
                case 3:
                    // Nothing to bind, so the two-argument query overload is used.
                    sqlQuery += " where " +
                            " ADM_B2B_ENTITY.IS_DELETED<> 1";
                    result = jdbcTemplate.query(
                            sqlQuery,
                            new AdmEntityMapper());
                    break;
            }


            return result;
        } catch (Exception e) {
            // Any failure, the unboxing error included, is logged at three levels and rethrown as
            // NDPException with GENERAL_ERROR, keeping the original as the cause.
            NDPLogger.info(" getAllRoles ended with exception");
            NDPLogger.debugError(" getAllRoles ended with exception ex : " + e.getMessage());
            NDPLogger.error(" getAllRoles ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
        }
    }

    /**
     * Runs the same joined query as getAll with no WHERE clause, so soft-deleted entities are
     * included and no access level applies. Failures are handled the same way.
     */
    public List<BusinessEntityModel> getAllMap() throws NDPException {
        List<BusinessEntityModel> result = null;
        try {
            String sqlQuery = "SELECT distinct " +
                    " ADM_B2B_ENTITY.ENTITY_ID,ADM_B2B_ENTITY.ENTITY_NAME,ADM_B2B_ENTITY.IS_LIMITED,ADM_B2B_ENTITY.DAILY_QUOTA,ADM_B2B_ENTITY.QUOTA_LIMIT," +
                    "ADM_B2B_ENTITY.IS_DELETED,ADM_B2B_ENTITY.DELETION_DATE, ADM_B2B_ENTITY.CREATED_BY," +
                    "ADM_B2B_ENTITY.DELETED_BY,ADM_B2B_ENTITY.DELIVERY_REPORT, ADM_B2B_ENTITY.CREATION_DATE," +
                    "ADM_B2B_ENTITY.IS_INTERNAL,ADM_B2B_ENTITY.UPDATED_BY,ADM_B2B_ENTITY.UPDATE_DATE, ADM_B2B_ENTITY.BALANCE, ADM_B2B_ENTITY.APP_PROFILE_ID," +
                    "ADM_B2B_ENTITY.IS_ACTIVE,ADM_B2B_ENTITY.MAX_THROUGHPUT,ADM_B2B_ENTITY.DEFAULT_SMS_SCRIPT,ADM_B2B_ENTITY.REMAINING_DAILY_QUOTA,ADM_APP_PROFILE.TIME_WINDOW_START, ADM_APP_PROFILE.TIME_WINDOW_END, ADM_APP_PROFILE.APP_PROFILE_NAME, " +
                    "ADM_APP_PROFILE.CAN_ADD_FAKE_SENDERS AS CAN_ADD_FAKE_SENDERS," +
                    "        CREATION_USER.FNAME CREATION_FNAME," +
                    "       CREATION_USER.LNAME CREATION_LNAME," +
                    "       CREATION_USER.ENTITY_ID CREATION_ENTITY_ID," +
                    "       DELEATION_USER.FNAME DELEATION_FNAME," +
                    "       DELEATION_USER.LNAME DELEATION_LNAME," +
                    "       UPDATE_USER.FNAME UPDATE_FNAME," +
                    "       UPDATE_USER.LNAME UPDATE_LNAME," +
                    "B2B_SENDER_NAME.SENDER_NAME, B2B_SENDER_NAME.IS_DEFAULT, B2B_SENDER_NAME.ID," +
                    "ENTITY_GROUPS.GROUP_ID,GROUP_NAME " +
                    " FROM  ADM_B2B_ENTITY " +
                    "      LEFT JOIN  ADM_APP_PROFILE " +
                    "         ON ADM_B2B_ENTITY.APP_PROFILE_ID= ADM_APP_PROFILE.APP_PROFILE_ID " +
                    " JOIN USERS CREATION_USER " +
                    "          ON ADM_B2B_ENTITY.CREATED_BY = CREATION_USER. ID " +
                    "      LEFT JOIN USERS DELEATION_USER " +
                    "          ON ADM_B2B_ENTITY.DELETED_BY= DELEATION_USER.ID " +
                    "      LEFT JOIN USERS UPDATE_USER " +
                    "          ON ADM_B2B_ENTITY.UPDATED_BY= UPDATE_USER.ID " +
                    "      LEFT JOIN  B2B_SENDER_NAME " +
                    "         ON B2B_SENDER_NAME.ENTITY_ID= ADM_B2B_ENTITY.ENTITY_ID " +
                    "      LEFT JOIN  ENTITY_GROUPS " +
                    "         ON ENTITY_GROUPS.ENTITY_ID= ADM_B2B_ENTITY.ENTITY_ID " +
                    " LEFT JOIN  GROUPS " +
                    "         ON ENTITY_GROUPS.GROUP_ID= GROUPS.GROUP_ID";


            result = jdbcTemplate.query(
                    sqlQuery,
                    new AdmEntityMapper());



            return result;
        } catch (Exception e) {
            NDPLogger.info(" getAllRoles ended with exception");
            NDPLogger.debugError(" getAllRoles ended with exception ex : " + e.getMessage());
            NDPLogger.error(" getAllRoles ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
        }
    }

    /**
     * Fetches entity id if the caller may see it and it is not soft-deleted. The result is a list
     * because the joins give several rows per entity, and it is empty when the access check fails.
     * As in getAll, a level outside 1 to 3 returns null and a null level becomes NDPException.
     */
    public List<BusinessEntityModel> get(Integer id, Integer entityId, Integer userId, Integer accessLevel) throws NDPException {
        List<BusinessEntityModel> result = null;
        try {
            String sqlQuery = "SELECT" +
                    " ADM_B2B_ENTITY.ENTITY_ID,ADM_B2B_ENTITY.ENTITY_NAME,ADM_B2B_ENTITY.IS_LIMITED,ADM_B2B_ENTITY.DAILY_QUOTA,ADM_B2B_ENTITY.QUOTA_LIMIT," +
                    "ADM_B2B_ENTITY.IS_DELETED,ADM_B2B_ENTITY.DELETION_DATE, ADM_B2B_ENTITY.CREATED_BY," +
                    "ADM_B2B_ENTITY.DELETED_BY,ADM_B2B_ENTITY.DELIVERY_REPORT, ADM_B2B_ENTITY.CREATION_DATE," +
                    "ADM_B2B_ENTITY.IS_INTERNAL,ADM_B2B_ENTITY.UPDATED_BY,ADM_B2B_ENTITY.UPDATE_DATE, ADM_B2B_ENTITY.BALANCE, ADM_B2B_ENTITY.APP_PROFILE_ID," +
                    "ADM_B2B_ENTITY.IS_ACTIVE,ADM_B2B_ENTITY.DEFAULT_SMS_SCRIPT,ADM_B2B_ENTITY.REMAINING_DAILY_QUOTA,ADM_B2B_ENTITY.MAX_THROUGHPUT,ADM_APP_PROFILE.TIME_WINDOW_START, ADM_APP_PROFILE.TIME_WINDOW_END, ADM_APP_PROFILE.APP_PROFILE_NAME, " +
                    "ADM_APP_PROFILE.CAN_ADD_FAKE_SENDERS AS CAN_ADD_FAKE_SENDERS," +
                    "        CREATION_USER.FNAME CREATION_FNAME," +
                    "       CREATION_USER.LNAME CREATION_LNAME," +
                    "       CREATION_USER.ENTITY_ID CREATION_ENTITY_ID," +
                    "       DELEATION_USER.FNAME DELEATION_FNAME," +
                    "       DELEATION_USER.LNAME DELEATION_LNAME," +
                    "       UPDATE_USER.FNAME UPDATE_FNAME," +
                    "       UPDATE_USER.LNAME UPDATE_LNAME," +
                    "B2B_SENDER_NAME.SENDER_NAME, B2B_SENDER_NAME.IS_DEFAULT, B2B_SENDER_NAME.ID," +
                    "ENTITY_GROUPS.GROUP_ID,GROUP_NAME " +
                    " FROM  ADM_B2B_ENTITY " +
                    "      LEFT JOIN  ADM_APP_PROFILE " +
                    "         ON ADM_B2B_ENTITY.APP_PROFILE_ID= ADM_APP_PROFILE.APP_PROFILE_ID " +
                    " JOIN USERS CREATION_USER " +
                    "          ON ADM_B2B_ENTITY.CREATED_BY = CREATION_USER. ID " +
                    "      LEFT JOIN USERS DELEATION_USER " +
                    "          ON ADM_B2B_ENTITY.DELETED_BY= DELEATION_USER.ID " +
                    "      LEFT JOIN USERS UPDATE_USER " +
                    "          ON ADM_B2B_ENTITY.UPDATED_BY= UPDATE_USER.ID " +
                    "      LEFT JOIN  B2B_SENDER_NAME " +
                    "         ON B2B_SENDER_NAME.ENTITY_ID= ADM_B2B_ENTITY.ENTITY_ID " +
                    "      LEFT JOIN  ENTITY_GROUPS " +
                    "         ON ENTITY_GROUPS.ENTITY_ID= ADM_B2B_ENTITY.ENTITY_ID " +
                    " LEFT JOIN  GROUPS " +
                    "         ON ENTITY_GROUPS.GROUP_ID= GROUPS.GROUP_ID";


            // The shared first branch admits the user's own entity, looked up from USERS by
            // userId. The opening parenthesis here is closed only inside each case, so every case
            // must append its OR branch followed by '))'. If the user has no USERS row, the
            // subquery yields NULL and only the case's OR branch can admit the row.
            sqlQuery += " Where " +
                    "(ADM_B2B_ENTITY.ENTITY_ID = (Select  ENTITY_ID FROM USERS WHERE ID =?) ";
            switch (accessLevel) {
                case 1:
                    // Values bind in placeholder order: userId for the subquery, id and userId for
                    // the created-by branch, then id for the outer match. Example: user 7 belongs
                    // to entity 3 and asks for entity 5, which user 7 created. The first branch
                    // fails because 5 is not 3, the second passes, and entity 5's rows come back.
                    sqlQuery += " OR (ADM_B2B_ENTITY.ENTITY_ID=? AND ADM_B2B_ENTITY.CREATED_BY=?)) AND ADM_B2B_ENTITY.ENTITY_ID= ? "
                            + " AND ADM_B2B_ENTITY.IS_DELETED<> 1";
                    result = jdbcTemplate.query(
                            sqlQuery,
                            new Object[] {userId, id,userId,id},
                            new int[]{Types.INTEGER, Types.INTEGER,Types.INTEGER, Types.INTEGER},
                            new AdmEntityMapper());
                    break;
                case 2:
                    // Admits the entity when its creator's ENTITY_ID equals entityId. The bind
                    // order userId, id, entityId, id matches the four placeholders.
                    sqlQuery += " OR (ADM_B2B_ENTITY.ENTITY_ID=?  AND CREATION_USER.ENTITY_ID =?))  AND ADM_B2B_ENTITY.ENTITY_ID= ? " +
                            " AND ADM_B2B_ENTITY.IS_DELETED<> 1";
                    result = jdbcTemplate.query(
                            sqlQuery,
                            new Object[] { userId, id,entityId,id},
                            new int[]{Types.INTEGER,Types.INTEGER, Types.INTEGER,Types.INTEGER},
                            new AdmEntityMapper());
                    break;
                case 3:
                    // The OR branch repeats the outer ENTITY_ID test, so any non-deleted entity
                    // with this id qualifies. userId is still bound because the shared subquery
                    // carries a placeholder, which makes three values.
                    sqlQuery += " OR  (ADM_B2B_ENTITY.ENTITY_ID=?))  AND ADM_B2B_ENTITY.ENTITY_ID= ? " +
                            " AND ADM_B2B_ENTITY.IS_DELETED<> 1";
                    result = jdbcTemplate.query(
                            sqlQuery,
                            new Object[] {userId,id,id},
                            new int[]{Types.INTEGER, Types.INTEGER, Types.INTEGER},
                            new AdmEntityMapper());
                    break;
            }


            return result;
        } catch (Exception e) {
            NDPLogger.info(" getAllRoles ended with exception");
            NDPLogger.debugError(" getAllRoles ended with exception ex : " + e.getMessage());
            NDPLogger.error(" getAllRoles ended with exception ex : " + e.getMessage(), e);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
        }
    }


    @Transactional
    public int create(final BusinessEntityModel entityModel) {
        int result = -1;
        try {
            KeyHolder key = new GeneratedKeyHolder();
            // Placeholders skip the literal IS_DELETED and CREATION_DATE values: 1 name, 2
            // limited, 3 daily quota, 4 creator, 5 delivery report, 6 profile, 7 internal, 8
            // active, 9 balance, 10 SMS script, 11 remaining daily quota, 12 max throughput.
            final String sqlQuery = "INSERT INTO ADM_B2B_ENTITY (ENTITY_ID,ENTITY_NAME,IS_LIMITED,DAILY_QUOTA,CREATED_BY,IS_DELETED,DELIVERY_REPORT," +
                    "APP_PROFILE_ID,IS_INTERNAL,IS_ACTIVE,BALANCE,CREATION_DATE,DEFAULT_SMS_SCRIPT,REMAINING_DAILY_QUOTA,MAX_THROUGHPUT) VALUES ( " +
                    "ENTITY_ID_SEQ.nextval, ?,?,?,?,0,?,?,?,?,?,systimestamp ,?,?,?)";

            PreparedStatementCreator creator = new PreparedStatementCreator() {
                @Override
                public PreparedStatement createPreparedStatement(Connection cnctn) throws SQLException {
                    // Naming ENTITY_ID as the generated column makes the driver return the
                    // sequence value, which the KeyHolder reads after the update.
                    PreparedStatement ps = cnctn.prepareStatement(sqlQuery, new String[]{"ENTITY_ID"});
                    ps.setString(1, entityModel.getEntityName());
                    ps.setBoolean(2, entityModel.getIsLimited());
                    ps.setInt(3, entityModel.getDailyQuota());
                    // Placeholder 11 is REMAINING_DAILY_QUOTA, so a new entity starts with its
                    // full quota left; a daily quota of 500 puts 500 in both columns.
                    ps.setInt(11, entityModel.getDailyQuota());
                    ps.setInt(4, entityModel.getCreatedBy());
                    ps.setBoolean(5, entityModel.getDeliveryReport());
                    ps.setInt(6, entityModel.getAppProfileId());
                    ps.setBoolean(7, entityModel.getIsInternal());
                    ps.setBoolean(8, entityModel.isActive());
                    // Balance is stored only for limited entities; an unlimited one gets 0,
                    // whatever the model carries.
                    if (entityModel.getIsLimited()) {
                        ps.setInt(9, entityModel.getBalance());
                    } else {
                        ps.setInt(9, 0);
                    }
                    if (entityModel.getSmsScript()!=null)
                        ps.setString(10,entityModel.getSmsScript());
                    else
                        ps.setNull(10, Types.VARCHAR);
                    ps.setInt(12, entityModel.getMaxThroughput());

                    return ps;
                }
            };

            result = jdbcTemplate.update(
                    creator, key);
            // getKey returns the generated ENTITY_ID, which the child inserts need, so they must
            // run after the entity insert.
            int insertedId = key.getKey().intValue();
            // Empty sender or group lists insert nothing. A null list fails inside the helper, and
            // the exception rolls the insert back.
            addFakeSender(entityModel.getFakeSendrName(), insertedId);
            addDelegatedGroup(entityModel.getGroupList(), insertedId);


        } catch (DataAccessException e) {
            NDPLogger.debugError(" create entity with exception ex : " + e.getMessage());
            NDPLogger.error(" create entity exception ex : " + e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            NDPLogger.debugError(" create entity ended with exception ex : " + e.getMessage());
            NDPLogger.error(" create entity ended with exception ex : " + e.getMessage(), e);
            throw e;
        }

        return result;
    }


    public int update(BusinessEntityModel entityModel) {
        int result = -1;
        try {

            String sqlQuery = "UPDATE ADM_B2B_ENTITY  SET ENTITY_NAME= ? ,IS_LIMITED= ?, DAILY_QUOTA = ?, " +
                    "QUOTA_LIMIT= ?,DELIVERY_REPORT= ? ,APP_PROFILE_ID  = ?,IS_INTERNAL = ?,UPDATED_BY = ?," +
                    "UPDATE_DATE= systimestamp,IS_ACTIVE= ?,DEFAULT_SMS_SCRIPT=?,MAX_THROUGHPUT= ? WHERE  ENTITY_ID= ?";

            // Booleans are sent as 1 or 0. The values must follow the SET placeholders in order,
            // with ENTITY_ID last for the WHERE clause.
            result = jdbcTemplate.update(
                    sqlQuery,
                    new Object[]{
                            entityModel.getEntityName(),
                            entityModel.getIsLimited() ? 1 : 0,
                            entityModel.getDailyQuota(),
                            entityModel.getQuotaLimit(),
                            entityModel.getDeliveryReport() ? 1 : 0,
                            entityModel.getAppProfileId(),
                            entityModel.getIsInternal() ? 1 : 0,
                            entityModel.getUpdatedby(),
                            entityModel.isActive() ? 1 : 0,
                            entityModel.getSmsScript(),
                            entityModel.getMaxThroughput(),
                            entityModel.getEntityId()
                    }
            );

            // Deleting before inserting keeps the lists exact: senders or groups dropped from the
            // model disappear, and kept ones are not duplicated. Reinserted sender rows get new
            // sequence ids.
            deleteFakeSenders(entityModel.getEntityId());
            addFakeSender(entityModel.getFakeSendrName(), entityModel.getEntityId());
            deleteGroups(entityModel.getEntityId());
            addDelegatedGroup(entityModel.getGroupList(), entityModel.getEntityId());

        } catch (DataAccessException e) {
            NDPLogger.debugError(" an error has occured  " + e.getMessage());
            NDPLogger.error(" an error has occured  : " + e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            NDPLogger.debugError(" an error has occured  " + e.getMessage());
            NDPLogger.error(" an error has occured  : " + e.getMessage(), e);
            throw e;
        }
        return result;
    }
    /**
     * Same as update, but it also writes BALANCE and resets REMAINING_DAILY_QUOTA, then replaces
     * the sender names and group links the same way.
     */
    public int updateWithRemainingDailyQuota(BusinessEntityModel entityModel) {
        int result = -1;
        try {

            String sqlQuery = "UPDATE ADM_B2B_ENTITY  SET ENTITY_NAME= ? ,IS_LIMITED= ?, DAILY_QUOTA = ?, " +
                    "QUOTA_LIMIT= ?,DELIVERY_REPORT= ? ,APP_PROFILE_ID  = ?,IS_INTERNAL = ?,UPDATED_BY = ?," +
                    "UPDATE_DATE= systimestamp,IS_ACTIVE= ?,BALANCE = ? ,DEFAULT_SMS_SCRIPT=?,REMAINING_DAILY_QUOTA=?,MAX_THROUGHPUT= ? WHERE  ENTITY_ID= ?";

            // BALANCE takes the model's balance for a limited entity and SQL NULL otherwise.
            // REMAINING_DAILY_QUOTA takes the daily quota again, so with a quota of 300 the entity
            // has 300 left after this call, however much it had used. The fourteen values match
            // the fourteen placeholders.
            result = jdbcTemplate.update(
                    sqlQuery,
                    new Object[]{
                            entityModel.getEntityName(),
                            entityModel.getIsLimited() ? 1 : 0,
                            entityModel.getDailyQuota(),
                            entityModel.getQuotaLimit(),
                            entityModel.getDeliveryReport() ? 1 : 0,
                            entityModel.getAppProfileId(),
                            entityModel.getIsInternal() ? 1 : 0,
                            entityModel.getUpdatedby(),
                            entityModel.isActive() ? 1 : 0,
                            entityModel.getIsLimited() ? entityModel.getBalance() : null,
                            entityModel.getSmsScript(),
                            entityModel.getDailyQuota(),
                            entityModel.getMaxThroughput(),
                            entityModel.getEntityId()
                    }
            );

            deleteFakeSenders(entityModel.getEntityId());
            addFakeSender(entityModel.getFakeSendrName(), entityModel.getEntityId());
            deleteGroups(entityModel.getEntityId());
            addDelegatedGroup(entityModel.getGroupList(), entityModel.getEntityId());

        } catch (DataAccessException e) {
            NDPLogger.debugError(" an error has occured  " + e.getMessage());
            NDPLogger.error(" an error has occured  : " + e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            NDPLogger.debugError(" an error has occured  " + e.getMessage());
            NDPLogger.error(" an error has occured  : " + e.getMessage(), e);
            throw e;
        }
        return result;
    }

    /**
     * Soft-deletes entity id on behalf of userId. Its sender names and group links are removed
     * outright, while the entity row stays with IS_DELETED 1 and with DELETION_DATE and DELETED_BY
     * set. Through the Spring proxy the three statements commit together. Returns the flagging row
     * count, which is 0 for an unknown id.
     */
    @Transactional
    public int delete(Integer id, Integer userId) {
        int result = -1;
        try {
            // Child rows go first, and nothing restores them, so a deleted entity read through
            // getAllMap or getById has no senders or groups.
            deleteFakeSenders(id);
            deleteGroups(id);
            String sqlQuery = "UPDATE ADM_B2B_ENTITY SET is_deleted = 1 , DELETION_DATE = SYSTIMESTAMP, DELETED_BY = ? WHERE entity_id = ?";

            result = jdbcTemplate.update(
                    sqlQuery,
                    new Object[]{
                            userId,
                            id
                    }
            );
        } catch (DataAccessException e) {
            NDPLogger.debugError(" an error has occured  " + e.getMessage());
            NDPLogger.error(" an error has occured  : " + e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            NDPLogger.debugError(" an error has occured  " + e.getMessage());
            NDPLogger.error(" an error has occured  : " + e.getMessage(), e);
            throw e;
        }
        return result;
    }


    /**
     * Removes every sender name row of the entity and returns how many went; zero is not an error.
     */
    public int deleteFakeSenders(Integer entityId) {

        String sql = "delete  from B2B_SENDER_NAME where ENTITY_ID= ?";
        return jdbcTemplate.update(sql, new Object[]{entityId});

    }

    /**
     * Removes every group link of the entity and returns the number deleted, possibly 0.
     */
    public int deleteGroups(Integer entityId) {

        String sql = "delete  from ENTITY_GROUPS where ENTITY_ID= ?";
        return jdbcTemplate.update(sql, new Object[]{entityId});

    }

    /**
     * Batch-inserts one B2B_SENDER_NAME row per model under entity insertedId, each with a fresh
     * id from B2B_SENDER_NAME_SEQ and its default flag. The batch size is the list size, so an
     * empty list sends no rows. Returns 1 whatever number of rows was written; failures surface as
     * exceptions.
     */
    public int addFakeSender(final List<FakerSenderModel> fakerSenderModels, final int insertedId) {
        final String fakeSenderSql = "INSERT INTO " +
                "B2B_SENDER_NAME (ENTITY_ID,SENDER_NAME," +
                "IS_DEFAULT,ID) VALUES (?, ?,?,B2B_SENDER_NAME_SEQ.NEXTVAL)";

        jdbcTemplate.batchUpdate(fakeSenderSql, new BatchPreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                // Spring calls this once for each index from 0 to getBatchSize() - 1, so i stays
                // within the list.
                FakerSenderModel fakerSenderModel = fakerSenderModels.get(i);
                ps.setInt(1, insertedId);
                ps.setString(2, fakerSenderModel.getFakeSenderName());
                ps.setBoolean(3, fakerSenderModel.isIsDefault());
            }

            @Override
            public int getBatchSize() {
                return fakerSenderModels.size();
            }
        });
        return 1;
    }

    /**
     * Batch-inserts one ENTITY_GROUPS link per group, pairing insertedId with the group's id. Like
     * addFakeSender, it returns 1 regardless of the row count.
     */
    public int addDelegatedGroup(final List<Lk_group> groups, final int insertedId) {
        final String fakeSenderSql = "INSERT INTO " +
                "ENTITY_GROUPS (ENTITY_ID,GROUP_ID) VALUES ( ?,? )";
        final List<Lk_group> groupList = new ArrayList<>();
        groupList.addAll(groups);

        jdbcTemplate.batchUpdate(fakeSenderSql, new BatchPreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                int groupid = groupList.get(i).getGroupId();
                ps.setInt(1, insertedId);
                ps.setInt(2, groupid);

            }

            @Override
            public int getBatchSize() {
                return groups.size();
            }
        });
        return 1;
    }

    /**
     * Loads a partial model of one entity: only ENTITY_ID, BALANCE, IS_LIMITED, MAX_THROUGHPUT and
     * APP_PROFILE_ID are set. Soft-deleted rows are not excluded. Returns null when no row
     * matches, including a null entityId, because the text then reads '= null', which SQL never
     * treats as true.
     */
    public BusinessEntityModel getById(Integer entityId) {
        try {
            String sql = "select * from ADM_B2B_ENTITY where " + DbDefines.ADM_B2B_ENTITY.ENTITY_ID + " = " + entityId;
            return jdbcTemplate.query(sql, new ResultSetExtractor<BusinessEntityModel>() {
                @Override
                public BusinessEntityModel extractData(ResultSet rs) throws SQLException, DataAccessException {
                    BusinessEntityModel entityModel = new BusinessEntityModel();
                    // Only the first row is read. JDBC getInt and getBoolean give 0 and false for
                    // SQL NULL, so a NULL BALANCE written by updateWithRemainingDailyQuota reads
                    // back as 0.
                    if (rs.next()) {
                        entityModel.setEntityId(rs.getInt("ENTITY_ID"));
                        entityModel.setBalance(rs.getInt("BALANCE"));
                        entityModel.setIsLimited(rs.getBoolean("IS_LIMITED"));
                        entityModel.setMaxThroughput(rs.getInt("MAX_THROUGHPUT"));
                        entityModel.setAppProfileId(rs.getInt("APP_PROFILE_ID"));
                        return entityModel;
                    }

                    return null;
                }
            });

        }catch (Exception ex){
            // Logged and rethrown unchanged, not wrapped in NDPException.
            NDPLogger.debugError(" an error has occured  " + ex.getMessage());
            NDPLogger.error(" an error has occured  : " + ex.getMessage(), ex);
            throw  ex;
        }
    }

    /**
     * Counts the entity's users whose IS_DELETED is 0. count(*) returns one row even when nothing
     * matches, so the result is 0 rather than an error.
     */
    public int  checkUsersbyEntityId(int entityId) {
        try {
            String sql = "select count(*) from " + DbDefines.USERS.TABLE_NAME +
                    " where " + DbDefines.USERS.ENTITY_ID + " = " + entityId +
                    " and " + DbDefines.USERS.IS_DELETED + " =" + 0 + " ";
            return jdbcTemplate.queryForObject(sql, Integer.class);

        }catch (Exception ex){
            NDPLogger.debugError(" an error has occured  " + ex.getMessage());
            NDPLogger.error(" an error has occured  : " + ex.getMessage(), ex);
            throw  ex;
        }
    }
    /**
     * Counts the entity's non-deleted campaigns whose STATUS is 4, 10, 11 or 12; campaigns in any
     * other status are not counted.
     */
    public int  checkCampaginbyEntityId(int entityId) {
        try {
            String sql = "select count(*) from " + DbDefines.ADM_CAMPAIGNS.TABLE_NAME +
                    " where " + DbDefines.ADM_CAMPAIGNS.ENTITY_ID + " = " + entityId +
                    " and " + DbDefines.ADM_CAMPAIGNS.IS_DELETED + " =" + 0 +
                    "  and ( " + DbDefines.ADM_CAMPAIGNS.STATUS + " = "+4+" or " + DbDefines.ADM_CAMPAIGNS.STATUS + " = "+10+" or " +
                    DbDefines.ADM_CAMPAIGNS.STATUS + " = "+11+" or " + DbDefines.ADM_CAMPAIGNS.STATUS + " = "+12+") ";

            return jdbcTemplate.queryForObject(sql, Integer.class);
        }catch (Exception ex){
            NDPLogger.debugError(" an error has occured  " + ex.getMessage());
            NDPLogger.error(" an error has occured  : " + ex.getMessage(), ex);
            throw  ex;
        }
    }
    /**
     * Counts the entity's rows in ENTITY_GROUPS. That table has no deleted flag, so links leave
     * the count only when rows are removed, as deleteGroups does.
     */
    public int checkGropusbyEntityId(int entityId) {
        try {
            String sql = "select count(*) from " + DbDefines.ENTITY_GROUPS.TABLE_NAME + " where " + DbDefines.ENTITY_GROUPS.ENTITY_ID + " = " + entityId;

            return jdbcTemplate.queryForObject(sql, Integer.class);
        }catch (Exception ex){
            NDPLogger.debugError(" an error has occured  " + ex.getMessage());
            NDPLogger.error(" an error has occured  : " + ex.getMessage(), ex);
            throw  ex;
        }
    }


}
