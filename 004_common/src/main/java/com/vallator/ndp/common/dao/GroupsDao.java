/*
 * Reads and writes group records, their dial numbers (GROUP_MSISDN rows) and their links to
 * entities, using Spring's JdbcTemplate with Oracle SQL syntax (ROWNUM, DUAL, sequences,
 * systimestamp). Queries that depend on who is asking get a WHERE fragment from
 * queryAccessLevelBuilder and then bind the parameters that fragment needs. Most methods catch
 * Spring's DataAccessException and any other exception, log it, and rethrow an NDPException coded
 * INVALID_DB_OPERATION_ERROR or GENERAL_ERROR. createGroup writes the new id into the model, so it
 * has to run before createEntityGroup, which reads that id back. The shared singleton holds only
 * injected collaborators and keeps no per-call state.
 */
package com.vallator.ndp.common.dao;

import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.defines.Defines;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NoDataFoundException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.mapper.GroupMapper;
import com.vallator.ndp.common.models.database.GroupMsisdnExportModel;
import com.vallator.ndp.common.models.database.GroupMsisdnModel;
import com.vallator.ndp.common.models.database.GroupsModel;

import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * One instance serves all callers, which works because its only fields are the injected template
 * and mapper and nothing is written to them after injection.
 */
@Repository
@Scope(value = "singleton")
public class GroupsDao {
    /**
     * Runs every statement in this class. Each call borrows its own connection, so the methods can
     * be called concurrently.
     */
    @Autowired
    JdbcTemplate jdbcTemplate;
    /**
     * Only getReadyGroupsWithFiles uses this mapper. Every other read builds a fresh
     * BeanPropertyRowMapper, which matches columns to properties by name, with underscores turned
     * into camelCase.
     */
    @Autowired
    GroupMapper groupModelExtractor;

    /**
     * Returns groups with STATUS 1 that have at least one ADM_FILE row with FILE_STATUS 1 assigned
     * to this machine's identifier. The inner join gives one row per matching file, and
     * groupModelExtractor decides how those rows become GroupsModel objects.
     */
    public List<GroupsModel> getReadyGroupsWithFiles() throws NDPException {
        List<GroupsModel> list = null;
        // The machine identifier is placed into the SQL text, while the group status is bound
        // through the single placeholder. The query therefore takes exactly one parameter.
        String sqlQuery = "SELECT * FROM GROUPS INNER JOIN ADM_FILE ON GROUPS.GROUP_ID = ADM_FILE.GROUP_ID WHERE GROUPS.STATUS = ? AND ADM_FILE.FILE_STATUS = 1 AND ADM_FILE.GROUP_ID IS NOT NULL  AND ADM_FILE.MACHINE_IDENTIFIER = '" +
                Defines.MACHINE_IDENTIFIER.CURRENT_MACHINE_IDENTIFIER + "'";
        try {
            // Binds 1 as the group status. If no group qualifies, the result is an empty list, not
            // an exception.
            list = jdbcTemplate.query(sqlQuery, new Object[]{1}, groupModelExtractor);
            return list;
        } catch (DataAccessException ex) {
            NDPLogger.debugError("Query is [" + sqlQuery + "]");
            NDPLogger.error(" getReadyGroupsWithFiles ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error(" getReadyGroupsWithFiles ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    /**
     * get all Groups visible at the given access level
     * accessLevel 1 groups created by the user
     * accessLevel 2 groups owned by the entity or linked to it
     * accessLevel 3 all groups
     *
     * @param entityId entityId for accessLevel 2
     * @param userId userId for accessLevel 1
     * @param accessLevel userAccessLevel
     * @return list of groups
     * @throws NDPException
     */
    public List<GroupsModel> getAllGroups(Integer entityId, Integer userId, Integer accessLevel) throws NDPException {
        List<GroupsModel> result = null;
        try {
            NDPLogger.debug("start getting Groups ");
            // WHERE 1 = 1 lets the access fragment, which always starts with AND, be appended
            // without checking whether a condition is already there. The LEFT JOIN keeps groups
            // that have no file, with FILE_TYPE null. DISTINCT merges identical rows, but a group
            // whose files differ in FILE_TYPE still comes back once per type. PARAMETERS_STRING
            // takes PARAMETERS from whichever single GROUP_MSISDN row of the group ROWNUM = 1
            // returns first.
            String sqlQuery =" SELECT DISTINCT GROUPS.*," +
                    "(SELECT PARAMETERS FROM GROUP_MSISDN WHERE ROWNUM = 1 AND GROUP_MSISDN.GROUP_ID=GROUPS.GROUP_ID) AS PARAMETERS_STRING," +
                    " " +
                    " f1.FILE_TYPE FROM GROUPS LEFT JOIN ADM_FILE f1 ON GROUPS.GROUP_ID= f1.GROUP_ID WHERE 1 = 1 ";
            // The fragment is appended before the switch, so an unknown or null level fails here.
            // That NDPException is not a DataAccessException, so the general catch wraps it as
            // GENERAL_ERROR.
            sqlQuery += queryAccessLevelBuilder(accessLevel);
            // The number of bound values in each branch must equal the number of placeholders the
            // fragment and any UNION add. Level 1 has one, level 2 has two, and level 3 has none.
            switch (accessLevel){
                case 1:
                    NDPLogger.debug("Query is [" + sqlQuery + "]");
                    result = jdbcTemplate.query(sqlQuery, new Object[]{userId}, new int[]{Types.INTEGER}, new BeanPropertyRowMapper(GroupsModel.class));
                    break;
                // Level 2 combines groups owned by the entity (the OWNER_ENTITY fragment) with
                // groups linked to it through ENTITY_GROUPS. For example, entityId 7 returns
                // groups owned by 7 together with groups linked to 7, and UNION drops rows that
                // appear in both halves.
                case 2://entity
                    sqlQuery += " UNION " +
                            " SELECT DISTINCT GROUPS.*," +
                            "(SELECT PARAMETERS FROM GROUP_MSISDN WHERE ROWNUM = 1 AND GROUP_MSISDN.GROUP_ID=GROUPS.GROUP_ID) AS PARAMETERS_STRING," +
                            " " +
                            " f1.FILE_TYPE FROM GROUPS LEFT JOIN ADM_FILE f1 ON GROUPS.GROUP_ID= f1.GROUP_ID JOIN ENTITY_GROUPS ON ENTITY_GROUPS.GROUP_ID = GROUPS.GROUP_ID WHERE ENTITY_GROUPS.ENTITY_ID = ?";
                    NDPLogger.debug("Query is [" + sqlQuery + "]");
                    // entityId is bound twice: first for the OWNER_ENTITY placeholder in the first
                    // SELECT, then for ENTITY_GROUPS.ENTITY_ID in the second.
                    result = jdbcTemplate.query(sqlQuery, new Object[]{entityId,entityId}, new int[]{Types.INTEGER,Types.INTEGER}, new BeanPropertyRowMapper(GroupsModel.class));
                    break;
                // Only level 3 reaches this branch, because queryAccessLevelBuilder has already
                // thrown for every other value. The query runs with no bound parameters and
                // returns all groups.
                default:
                    NDPLogger.debug("Query is [" + sqlQuery + "]");
                    result = jdbcTemplate.query(sqlQuery,  new BeanPropertyRowMapper(GroupsModel.class));
                    break;
            }
            return result;
        } catch (DataAccessException ex) {
            NDPLogger.error(" getAllGroups ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error(" getAllGroups ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }
    /**
     * Loads one group by id, limited to what the access level allows. A group that exists but is
     * not visible at that level gives zero rows and is reported the same way as a missing id.
     */
    public GroupsModel getGroupById(Integer id, Integer entityId, Integer userId, Integer accessLevel) throws NDPException {
        GroupsModel groupsModel = null;
        NDPLogger.debug("start getting Group with id=" + id);
        try {
            // FILE_TYPE comes from a scalar subquery limited by ROWNUM = 1, so a group with
            // several files still yields one row, unlike the join used in getAllGroups. Here the
            // access fragment follows the GROUP_ID condition.
            String sqlQuery = "SELECT GROUPS.*, ( select f.FILE_TYPE from ADM_FILE f " +
                    " where  f.GROUP_ID = GROUPS.GROUP_ID and ROWNUM = 1 ) FILE_TYPE " +
                    " FROM GROUPS WHERE GROUPS.GROUP_ID = ?";
            sqlQuery += queryAccessLevelBuilder(accessLevel);
            NDPLogger.debug("Query is [" + sqlQuery + "]");
            // The group id is always the first bound value. Level 1 adds userId for CREATED_BY,
            // level 2 adds entityId for OWNER_ENTITY, and level 3 adds nothing.
            switch (accessLevel){
                case 1:
                    groupsModel = (GroupsModel) jdbcTemplate.queryForObject(sqlQuery, new Object[]{id,userId}
                            ,  new int[]{Types.INTEGER, Types.INTEGER},
                            new BeanPropertyRowMapper(GroupsModel.class));
                    break;
                case 2://entity
                    groupsModel = (GroupsModel) jdbcTemplate.queryForObject(sqlQuery, new Object[]{id,entityId}
                            ,  new int[]{Types.INTEGER, Types.INTEGER},
                            new BeanPropertyRowMapper(GroupsModel.class));
                    break;
                default:
                    groupsModel = (GroupsModel) jdbcTemplate.queryForObject(sqlQuery, new Object[]{id}
                            ,  new int[]{Types.INTEGER},
                            new BeanPropertyRowMapper(GroupsModel.class));
                    break;
            }

            NDPLogger.debug("group retrieved successfully with id=" + id);
        } catch (NDPException ex) {
            throw ex;
        } catch (EmptyResultDataAccessException ex) {
            NDPLogger.error("Exception encountered while fetching group with id:" + id, ex);
            throw new NoDataFoundException(B2bCodes.ErrorCodes.NO_DATA_FOUND, "No Data Found");
        } catch (DataAccessException ex) {
            NDPLogger.error("Exception encountered while fetching group with id:" + id, ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while fetching group with id:" + id, ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
        return groupsModel;
    }

    /**
     * Finds a group by name within one owning entity and returns null when nothing matches. There
     * is no access-level filter here.
     */
    public GroupsModel getGroupByGroupName(String name, Integer entityId) throws NDPException {
        GroupsModel groupsModel = null;
        NDPLogger.debug("start getting Group with name=" + name);
        try {
            String sqlQuery = "SELECT * FROM GROUPS WHERE GROUPS.GROUP_NAME = ? AND OWNER_ENTITY=?";
            NDPLogger.debug("Query is [" + sqlQuery + "]");
            // When several groups share the name and entity, the first row returned is used. When
            // there are none, get(0) throws IndexOutOfBoundsException, which the final catch logs
            // before the method returns null.
            groupsModel = (GroupsModel) jdbcTemplate.query(sqlQuery, new Object[]{name,entityId},  new int[]{Types.VARCHAR,Types.INTEGER}, new BeanPropertyRowMapper(GroupsModel.class)).get(0);
            NDPLogger.debug("group retrieved successfully with name=" + name);
        } catch (IncorrectResultSizeDataAccessException ex) {
            NDPLogger.error("Exception encountered while fetching group with name:" + name, ex);
        } catch (DataAccessException ex) {
            NDPLogger.error("Exception encountered while fetching group with name:" + name, ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while fetching group with name:" + name, ex);
        }
        return groupsModel;
    }

    /**
     * Returns every dial row of a group, with only MSISDN, PARAMETERS and MSISDN_LAST_DIG filled
     * in. A group with no dials gives an empty list.
     */
    public List<GroupMsisdnExportModel> getAllDialsByGroupId(Integer groupId) throws NDPException {
        List<GroupMsisdnExportModel> groupsModels = null;
        NDPLogger.debug("start getting Dials with id=" + groupId);
        String sqlQuery = "SELECT GROUP_MSISDN.MSISDN,GROUP_MSISDN.PARAMETERS,GROUP_MSISDN.MSISDN_LAST_DIG FROM GROUP_MSISDN WHERE GROUP_MSISDN.GROUP_ID = ?";
        NDPLogger.debug("Query is [" + sqlQuery + "]");
        try {
            // query returns a list of any size, so an unknown group id gives an empty list rather
            // than NO_DATA_FOUND.
            groupsModels = jdbcTemplate.query(sqlQuery, new Object[]{groupId},  new int[]{Types.INTEGER}, new BeanPropertyRowMapper(GroupMsisdnExportModel.class));
            NDPLogger.debug("Dials retrieved successfully with id=" + groupId);
        } catch (IncorrectResultSizeDataAccessException ex) {
            NDPLogger.error("Exception encountered while fetching group with id:" + groupId, ex);
            throw new NDPException(B2bCodes.ErrorCodes.NO_DATA_FOUND, ex);
        } catch (DataAccessException ex) {
            NDPLogger.error("Exception encountered while fetching group with id:" + groupId, ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while fetching group with id:" + groupId, ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
        return groupsModels;
    }


    /**
     * Searches a group's dials by number prefix, using the group id and number taken from the
     * model.
     */
    public List<GroupMsisdnModel> getDialsByGroupId(GroupMsisdnModel model) throws NDPException {
        List<GroupMsisdnModel> groupsModels = null;
        NDPLogger.debug("start getting Dials with id=" + model.getGroupId());
        // Turns the given number into a LIKE prefix: "2010" becomes "2010%" and matches every dial
        // starting with 2010. A null number becomes the text "null%" through Java string
        // concatenation.
        String msisdn = model.getMsisdn()+"%";
        String sqlQuery = "SELECT * FROM GROUP_MSISDN WHERE GROUP_MSISDN.GROUP_ID = ? AND " +
                "GROUP_MSISDN.MSISDN LIKE ? ";
        NDPLogger.debug("Query is [" + sqlQuery + "]");
        try {
            // Bound as INTEGER and NVARCHAR, in the same order as the two placeholders.
            groupsModels = jdbcTemplate.query(sqlQuery, new Object[]{model.getGroupId(),msisdn},  new int[]{Types.INTEGER,Types.NVARCHAR}, new BeanPropertyRowMapper(GroupMsisdnModel.class));
            NDPLogger.debug("Dials retrieved successfully with id=" + model.getGroupId());
        } catch (IncorrectResultSizeDataAccessException ex) {
            NDPLogger.error("Exception encountered while fetching group with id:" + model.getGroupId(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.NO_DATA_FOUND, ex);
        } catch (DataAccessException ex) {
            NDPLogger.error("Exception encountered while fetching group with id:" + model.getGroupId(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while fetching group with id:" + model.getGroupId(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
        return groupsModels;
    }

    /**
     * Inserts a new group with an id taken from GROUP_ID_SEQ. It returns the number of rows
     * inserted, not the new id.
     */
    public int createGroup(GroupsModel model) throws NDPException {
        int result = -1;
        try {
            NDPLogger.debug("start create Group with name=" + model.getGroupName());
            // The id is fetched in a separate statement before the insert, so the key is known on
            // the Java side without reading it back afterwards.
            String sql = "SELECT GROUP_ID_SEQ.NEXTVAL FROM DUAL";
            Integer id = jdbcTemplate.queryForObject(sql, Integer.class);
            // Writing the id into the caller's model is how callers learn it. createEntityGroup
            // depends on this and reads model.getGroupId() afterwards.
            model.setGroupId(id);

            String sqlQuery = " INSERT INTO GROUPS (GROUP_ID, GROUP_NAME, IS_B2B, STATUS, DIALS_COUNT, CREATED_BY, OWNER_ENTITY, CREATE_DATE) " +
                    " VALUES (?, ?, ?, ?, ?, ?, ?, systimestamp) ";
            NDPLogger.debug("Query is [" + sqlQuery + "]");
            // The bound values follow the column order of the INSERT. CREATE_DATE is filled by the
            // database, and DIALS_COUNT starts at whatever the model carries.
            result = jdbcTemplate.update(sqlQuery, new Object[]{
                    id,
                    model.getGroupName(),
                    model.getIsB2b(),
                    model.getGroupStatus(),
                    model.getDialsCount(),
                    model.getCreatedBy(),
                    model.getOwnerEntity()
            });
            NDPLogger.debug("create Group with name=" + model.getGroupName() + " Ended");
        } catch (DataAccessException ex) {
            NDPLogger.error("Exception encountered while creating group with username[" + model.getGroupName() + "].", ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while creating group with username[" + model.getGroupName() + "].", ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
        // Normally 1. The value -1 cannot reach the caller, because every failure path throws.
        return result;
    }

    /**
     * Links an existing group to an entity in ENTITY_GROUPS. The model must already carry the
     * group id, for example after createGroup.
     */
    public int createEntityGroup(GroupsModel model, Integer entityId) throws NDPException {
        int result = -1;
        try {
            String sqlQuery = " INSERT INTO ENTITY_GROUPS (GROUP_ID, ENTITY_ID) " +
                    " VALUES (?, ?) ";
            NDPLogger.debug("Query is [" + sqlQuery + "]");
            // Returns the insert count, normally 1. Whether a duplicate link is rejected depends
            // on the table's constraints.
            result = jdbcTemplate.update(sqlQuery, new Object[]{
                    model.getGroupId(),
                    entityId
            });
            NDPLogger.debug("create Group with name=" + model.getGroupName() + " Ended");
        } catch (DataAccessException ex) {
            NDPLogger.error("Exception encountered while creating entity group with username[" + model.getGroupName() + "].", ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while creating entity group with username[" + model.getGroupName() + "].", ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
        return result;
    }

    /**
     * Overwrites name, B2B flag, status and last updater for the model's group id. DIALS_COUNT,
     * owner and creator are left as they are. A non-matching id returns 0.
     */
    public int updateGroup(GroupsModel model) throws NDPException {
        int result = -1;
        try {
            NDPLogger.debug("start update Group with name=" + model.getGroupName());
            String sqlQuery = " UPDATE GROUPS" +
                    " SET GROUP_NAME= ? " +
                    ",IS_B2B= ? " +
                    ",STATUS= ? " +
                    ",LAST_UPDATE_BY = ?" +
                    " WHERE GROUP_ID= ?";
            NDPLogger.debug("Query is [" + sqlQuery + "]");
            // Values are bound positionally, and the group id is bound last to match the WHERE
            // placeholder.
            result = jdbcTemplate.update(sqlQuery, new Object[]{
                    model.getGroupName(), model.getIsB2b(), model.getGroupStatus(), model.getLastUpdateBy(), model.getGroupId()
            });
            NDPLogger.debug("update Group with name=" + model.getGroupName() + " Ended");
        } catch (DataAccessException ex) {
            NDPLogger.error("Exception encountered while updating group with username[" + model.getGroupName() + "].", ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while updating group with username[" + model.getGroupName() + "].", ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
        return result;
    }


    /**
     * Adds count to the stored DIALS_COUNT instead of replacing it. For example, 10 stored plus a
     * count of 5 gives 15, and a negative count lowers it. Returns the number of rows changed.
     */
    public Integer updateGroupDialsCount(Integer groupId, Integer count) throws NDPException {
        Integer result = -1;
        try {
            NDPLogger.debug("start update Group with id=" + groupId);
            // The increment happens inside one UPDATE statement, so the read and the write are not
            // split across separate calls. A NULL DIALS_COUNT stays NULL under SQL arithmetic.
            String sqlQuery = " UPDATE GROUPS" +
                    " SET DIALS_COUNT=(DIALS_COUNT+?)" +
                    " WHERE GROUP_ID= ?";
            NDPLogger.debug("Query is [" + sqlQuery + "]");
            result = jdbcTemplate.update(sqlQuery, new Object[]{
                    count,
                    groupId
            });
            NDPLogger.debug("update Group with id=" + groupId + " Ended");
        } catch (DataAccessException ex) {
            NDPLogger.error("Exception encountered while updating group with id=" + groupId + "].", ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while updating group with id=" + groupId + "].", ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
        return result;
    }

    /**
     * Sets the same status on every group whose GROUP_ID appears in the given row maps. Each row
     * map must hold a non-null GROUP_ID.
     */
    public void updateGroupsWithStatus(List<Map<String, Object>> rows, String status) throws NDPException {
        try {
            NDPLogger.debug("start update Groups status ");
            String sqlQuery = "UPDATE GROUPS SET STATUS = ? WHERE GROUP_ID = ?";
            NDPLogger.debug("Query is [" + sqlQuery + "]");
            // Each row is a separate update call with no batching. An exception partway through
            // stops the loop, with the earlier updates already sent.
            for (int i = 0; i < rows.size(); i++) {
                // The GROUP_ID value is turned into text with toString. A missing key causes a
                // NullPointerException, which the general catch wraps as GENERAL_ERROR.
                jdbcTemplate.update(sqlQuery, new String[]{status, rows.get(i).get("GROUP_ID").toString()}, new int[]{Types.INTEGER,Types.INTEGER});
            }
            NDPLogger.debug("updating Groups status ended");
        } catch (DataAccessException ex) {
            NDPLogger.error(" getReadyGroupsWithFiles ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error(" getReadyGroupsWithFiles ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    /**
     * Sets one group's status. The number of rows changed is not returned, so an unknown id goes
     * unnoticed.
     */
    public void updateGroupStatus(Integer id, Integer status) throws NDPException {
        try {
            NDPLogger.debug("start update Group status with id=" + id);
            String sqlQuery = "UPDATE GROUPS SET STATUS = ? WHERE GROUP_ID = ?";
            NDPLogger.debug("Query is [" + sqlQuery + "]");
            jdbcTemplate.update(sqlQuery,   new Object[]{status, id},  new int[]{Types.INTEGER,Types.INTEGER});
            NDPLogger.debug("updating Group status with id="+id+" Ended");
        } catch (DataAccessException ex) {
            NDPLogger.error(" getReadyGroupsWithFiles ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error(" getReadyGroupsWithFiles ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    /**
     * Deletes the group row only. Links in ENTITY_GROUPS and dials in GROUP_MSISDN are handled by
     * deleteEntityGroupById and deleteDial. Returns the number of rows deleted, 0 when the id is
     * unknown.
     */
    public int deleteGroupById(Integer groupId) throws NDPException {
        int result = -1;
        try{
            NDPLogger.debug("start delete Group with id=" + groupId);
            String sqlQuery = "DELETE FROM GROUPS WHERE GROUPS.GROUP_ID = ?";
            NDPLogger.debug("Query is [" + sqlQuery + "]");
            result = jdbcTemplate.update(sqlQuery, new Object[]{groupId});
            NDPLogger.debug("group deleted successfully with id=" + groupId);
            return result;
        }catch (DataAccessException ex) {
            NDPLogger.error("Exception encountered while deleting group with id[" + groupId + "].", ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        }catch (Exception ex) {
            NDPLogger.error("Exception encountered while deleting group with id[" + groupId + "].", ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    /**
     * Removes every entity link of the group, not just one, and returns how many links were
     * deleted.
     */
    public int deleteEntityGroupById(Integer groupId) throws NDPException {
        int result = -1;
        try{
            NDPLogger.debug("start delete Entity Group with id=" + groupId);
            String sqlQuery = "DELETE FROM ENTITY_GROUPS WHERE ENTITY_GROUPS.GROUP_ID = ?";
            NDPLogger.debug("Query is [" + sqlQuery + "]");
            result = jdbcTemplate.update(sqlQuery, new Object[]{groupId});
            NDPLogger.debug("Entity group deleted successfully with id=" + groupId);
            return result;
        }catch (DataAccessException ex) {
            NDPLogger.error("Exception encountered while deleting group with id[" + groupId + "].", ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        }catch (Exception ex) {
            NDPLogger.error("Exception encountered while deleting group with id[" + groupId + "].", ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    /**
     * Deletes one dial from a group and returns the number of rows removed, 0 when the number is
     * not in that group.
     */
    public Integer deleteDial(GroupMsisdnModel model) throws NDPException {
        Integer result = null;
        NDPLogger.debug("start delete Dials with id=" + model.getGroupId());
        // This is an exact match on MSISDN, unlike the prefix LIKE in getDialsByGroupId.
        String sqlQuery = "DELETE FROM GROUP_MSISDN WHERE GROUP_MSISDN.GROUP_ID = ? AND GROUP_MSISDN.MSISDN = ? ";
        NDPLogger.debug("Query is [" + sqlQuery + "]");
        try {
            result = jdbcTemplate.update(sqlQuery, new Object[]{ model.getGroupId(),model.getMsisdn()});
            NDPLogger.debug("Dials retrieved successfully with id=" + model.getGroupId());
        } catch (DataAccessException ex) {
            NDPLogger.error("Exception encountered while fetching group with id:" + model.getGroupId(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
        } catch (Exception ex) {
            NDPLogger.error("Exception encountered while fetching group with id:" + model.getGroupId(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
        return result;
    }



    /**
     * Turns an access level into a WHERE fragment that callers append after an existing condition.
     * Level 1 filters by creator and level 2 by owning entity. Each of these adds one placeholder,
     * which the caller must bind in the matching branch of its own switch.
     */
    public String queryAccessLevelBuilder(Integer accessLevel) throws NDPException {
        switch (accessLevel) {
            case 1:
                return " AND CREATED_BY=? ";
            case 2:
                return " AND OWNER_ENTITY=?";//entity
            case 3:
                // Level 3 adds no condition and no placeholder, so every group qualifies.
                return "";
            // Any other value is rejected with ACCESS_LEVEL_ERROR. A null level never gets here,
            // because unboxing it in the switch throws a NullPointerException first.
            default:
                throw new NDPException(B2bCodes.ErrorCodes.ACCESS_LEVEL_ERROR);
        }
    }

}
