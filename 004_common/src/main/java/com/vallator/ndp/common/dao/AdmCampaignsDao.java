/*
 * Reads and writes campaign rows in ADM_CAMPAIGNS through Spring JDBC, joining entity, app
 * profile, group, user, file and statistics tables where a caller needs more columns or a narrower
 * set. Most reads map columns by name onto AdmCampaignsModel with BeanPropertyRowMapper, so SQL
 * aliases such as CREATED_BY_USERNAME must match model property names. Access scoping is shared:
 * queryAccessLevelBuilder and accessLevelClause turn levels 1, 2 and 3 into a creator filter, an
 * entity filter or no filter, and each caller then passes bind values that line up with the
 * placeholder that clause adds. Inserts draw CAMPAIGN_ID from ADM_CAMPAIGNS_SEQ and read it back
 * through a KeyHolder, and both deleteCampaign methods mark rows with IS_DELETED = 1 and status 9
 * instead of removing them. Stored procedures and the CAMPAIGN_QUEUE_IS_NOT_EMPTY database
 * function handle MSISDN caching, SMS queue creation and queue checks.
 */
package com.vallator.ndp.common.dao;

import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.defines.DbDefines;
import com.vallator.ndp.common.defines.Defines;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NoDataFoundException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.mapper.CampaignModelMapper;
import com.vallator.ndp.common.models.CampaignStatusStatModel;
import com.vallator.ndp.common.models.database.AdmCampaignsModel;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 * Registered as a singleton repository, so a single instance and its injected templates serve
 * every caller; the class keeps no mutable state of its own between calls.
 */
@Repository
@Scope("singleton")
public class AdmCampaignsDao implements TemplateDao<AdmCampaignsModel> {

    /**
     * Used only to build SimpleJdbcCall objects for the stored procedure calls; plain queries go
     * through jdbcTemplate.
     */
    @Autowired
    HikariDataSource dataSource;
    @Autowired
    JdbcTemplate jdbcTemplate;
    /**
     * Used only by updateCampaignStatusIfNotEqual, whose :ids list parameter is expanded by Spring
     * into one placeholder per list element.
     */
    @Autowired
    NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * Handles the joined ADM_CAMPAIGNS and ADM_FILE result in getReadyCampaignsWithFiles, the one
     * read here that does not use BeanPropertyRowMapper.
     */
    @Autowired
    CampaignModelMapper campaignModelExtractor;

    /**
     * Matches NAME exactly across all rows, with no IS_DELETED filter, so a name stays taken after
     * its campaign is soft-deleted.
     */
    public boolean campaignExists(String name) {
        String sql = "SELECT count(*) FROM ADM_CAMPAIGNS " +
                "WHERE NAME = ?";
        // count(*) always yields exactly one non-null row, so queryForObject neither throws on no
        // match nor returns null for the int unboxing.
        int count = jdbcTemplate.queryForObject(sql, new Object[]{name}, Integer.class);
        return count > 0;
    }

    /**
     * Counts campaigns of one group whose STATUS is 4, 7, 10, 11 or 12 and that are not deleted; a
     * NULL IS_DELETED counts as not deleted.
     */
    public int getNumberOfRunningCampaignsByGroupId(Integer groupId) {
        String sqlQuery = "SELECT COUNT(*) FROM ADM_CAMPAIGNS WHERE GROUP_ID = ? " +
                " AND (IS_DELETED = 0 OR IS_DELETED IS NULL) " +
                " AND STATUS IN (4,7,10,11,12)";
        NDPLogger.debug("Query [" + sqlQuery + "]");
        NDPLogger.debug("Values [" + groupId + "]");
        return jdbcTemplate.queryForObject(sqlQuery, new Object[]{groupId}, Integer.class);
    }

    /**
     * Same shape as the group count but keyed by ENTITY_ID and limited to status 10 or 11.
     */
    public int getNumberOfRunningCampaignsForEntity(Integer entityId) {
        String sqlQuery = "SELECT COUNT(*) FROM ADM_CAMPAIGNS WHERE ENTITY_ID = ? " +
                " AND (IS_DELETED = 0 OR IS_DELETED IS NULL) " +
                " AND STATUS IN (10,11)";
        NDPLogger.debug("Query [" + sqlQuery + "]");
        NDPLogger.debug("Values [" + entityId + "]");
        return jdbcTemplate.queryForObject(sqlQuery, new Object[]{entityId}, Integer.class);
    }

    /**
     * Loads one campaign by id within the caller's scope: level 1 also requires CREATED_BY =
     * userId, level 2 ENTITY_ID = entityId, level 3 adds nothing. Because the filter is IS_DELETED
     * != 1, a row whose IS_DELETED is NULL compares as unknown and is not returned, unlike in
     * getAllCampaigns.
     */
    public AdmCampaignsModel getCampaign(Integer id, Integer userId, Integer entityId, Integer accessLevel) throws NDPException {
        try {
            String sqlQuery = "SELECT * FROM ADM_CAMPAIGNS c" +
                    " WHERE c.CAMPAIGN_ID = ? AND c.IS_DELETED != 1";
            // The fragment is appended before choosing the bind values; levels 1 and 2 add one
            // placeholder, so two values are bound there. A level outside 1 to 3 makes the builder
            // throw NDPException before any query runs.
            sqlQuery += queryAccessLevelBuilder(accessLevel);
            // Each argument array lists CAMPAIGN_ID first and then the scope value, matching the
            // placeholder order in the assembled SQL.
            switch (accessLevel) {
                case 1:
                    return jdbcTemplate.queryForObject(sqlQuery, new Object[]{id, userId}, new int[]{java.sql.Types.INTEGER, java.sql.Types.INTEGER}, new BeanPropertyRowMapper<>(AdmCampaignsModel.class));
                case 2:
                    return jdbcTemplate.queryForObject(sqlQuery, new Object[]{id, entityId}, new int[]{java.sql.Types.INTEGER, java.sql.Types.INTEGER}, new BeanPropertyRowMapper<>(AdmCampaignsModel.class));
                case 3:
                default:
                    return jdbcTemplate.queryForObject(sqlQuery, new Object[]{id}, new int[]{java.sql.Types.INTEGER}, new BeanPropertyRowMapper<>(AdmCampaignsModel.class));
            }
        } catch (EmptyResultDataAccessException ex) {
            // queryForObject throws EmptyResultDataAccessException when no row matches, whether
            // the id is unknown, deleted or outside the caller's scope; all three cases surface as
            // the same NoDataFoundException.
            throw new NoDataFoundException(B2bCodes.ErrorCodes.NO_DATA_FOUND,"No Data Found");
        }
    }

    /**
     * Adds the entity's DELIVERY_REPORT and APP_PROFILE_ID to each campaign row so the mapper
     * fills those model properties; the inner join drops campaigns with no matching entity. A
     * campaign with a NULL START_DATE passes whatever its END_DATE.
     */
    public List<AdmCampaignsModel> getCurrentCampaigns() {
        String sqlQuery = "SELECT C.*, E.DELIVERY_REPORT, E.APP_PROFILE_ID FROM ADM_CAMPAIGNS C INNER JOIN " +
                " ADM_B2B_ENTITY E ON C.ENTITY_ID = E.ENTITY_ID WHERE START_DATE is null or sysdate between C.START_DATE and " +
                "C.END_DATE ";
        return jdbcTemplate.query(sqlQuery, new BeanPropertyRowMapper<>(AdmCampaignsModel.class));
    }


    /**
     * Accepts a row when END_DATE is NULL and START_DATE is NULL or already passed, when
     * START_DATE is NULL, or when now lies between both dates. Example: START_DATE yesterday with
     * END_DATE NULL is returned here but not by getCurrentCampaigns, where BETWEEN with a NULL
     * bound is unknown.
     */
    public List<AdmCampaignsModel> getCurrentAndImmediateCampaigns() {
        String sqlQuery = "SELECT C.*, E.DELIVERY_REPORT, E.APP_PROFILE_ID FROM ADM_CAMPAIGNS C INNER JOIN " +
                " ADM_B2B_ENTITY E ON C.ENTITY_ID = E.ENTITY_ID WHERE " +
                " (END_DATE is null AND " +
                " (START_DATE <= sysdate  OR START_DATE is null ) ) " +
                "OR START_DATE is null or sysdate between C.START_DATE and " +
                "C.END_DATE ";
        return jdbcTemplate.query(sqlQuery, new BeanPropertyRowMapper<>(AdmCampaignsModel.class));
    }


    /**
     * BETWEEN with a NULL bound is unknown in SQL, so only campaigns with both dates set and now
     * inside them are returned for the given status.
     */
    public List<AdmCampaignsModel> getCurrentCampaignsByStatus(Integer status) {
        String sqlQuery = "SELECT C.*, E.DELIVERY_REPORT, E.APP_PROFILE_ID FROM ADM_CAMPAIGNS C INNER JOIN " +
                " ADM_B2B_ENTITY E ON C.ENTITY_ID = E.ENTITY_ID WHERE " +
                " C.STATUS = ? and sysdate between C.Start_date and C.end_date ";
        return jdbcTemplate.query(sqlQuery, new Object[]{status}, new int[]{java.sql.Types.INTEGER}, new BeanPropertyRowMapper<>(AdmCampaignsModel.class));
    }

    /**
     * Returns campaigns in either status that are inside their date range (or started with no end
     * date), whose entity has REMAINING_DAILY_QUOTA above zero and either BALANCE above zero or
     * IS_LIMITED = 0, and whose sending window contains the current time of day. The campaign's
     * SEND_START_TIME and SEND_END_TIME rule when both are set; otherwise the app profile's
     * TIME_WINDOW_START and TIME_WINDOW_END rule; when neither pair is complete there is no time
     * limit.
     */
    public List<AdmCampaignsModel> getCurrentCampaignsByTwoStatuses(Integer status1, Integer status2) {
        String sqlQuery = "SELECT C.*, E.DELIVERY_REPORT, E.APP_PROFILE_ID FROM ADM_CAMPAIGNS C INNER JOIN " +
                " ADM_B2B_ENTITY E ON C.ENTITY_ID = E.ENTITY_ID INNER JOIN ADM_APP_PROFILE A ON E.APP_PROFILE_ID = A.APP_PROFILE_ID WHERE " +
                " (C.STATUS = ? or C.STATUS = ?) " +
                " AND " +
                " ((systimestamp between C.START_DATE AND C.END_DATE) OR (systimestamp >= C.START_DATE AND C.END_DATE IS NULL)) " +
                " AND " +
                " (E.REMAINING_DAILY_QUOTA > 0 AND (E.BALANCE > 0 OR E.IS_LIMITED= 0)) " +
                " AND " +
                " ( (((SYSTIMESTAMP - TRUNC (SYSTIMESTAMP)) BETWEEN (C.SEND_START_TIME - TRUNC(C.SEND_START_TIME)) AND (C.SEND_END_TIME - TRUNC(C.SEND_END_TIME)) ) OR " +
                " ((C.SEND_START_TIME IS NULL OR C.SEND_END_TIME IS NULL) AND " +
                " ((SYSTIMESTAMP - TRUNC (SYSTIMESTAMP)) BETWEEN (A.TIME_WINDOW_START - TRUNC(A.TIME_WINDOW_START)) AND (A.TIME_WINDOW_END - TRUNC(A.TIME_WINDOW_END)))))" +
                "OR ((A.TIME_WINDOW_START IS NULL OR A.TIME_WINDOW_END IS NULL) AND (C.SEND_START_TIME IS NULL OR C.SEND_END_TIME IS NULL)))";
        // Subtracting TRUNC of a timestamp from itself leaves only the time since midnight, so the
        // window test compares clock times and ignores dates. Example: a window of 09:00 to 17:00
        // matches at 14:30 on any day. BETWEEN needs the start to be earlier than the end, so a
        // window given as 22:00 to 02:00 matches no time of day.
        return jdbcTemplate.query(sqlQuery, new Object[]{status1, status2}, new int[]{java.sql.Types.INTEGER, java.sql.Types.INTEGER}, new BeanPropertyRowMapper<>(AdmCampaignsModel.class));
    }

    /**
     * Filters on status and CAMPAIGN_TYPE, then accepts four date cases: both dates set with now
     * between them, both NULL, only END_DATE set and not yet passed, or only START_DATE set and
     * already passed. Example: START_DATE NULL and END_DATE tomorrow is returned.
     */
    public List<AdmCampaignsModel> getCurrentCampaignsByStatusAndType(Integer status, Integer campaignType) {
        String sqlQuery = "SELECT C.*, E.DELIVERY_REPORT, E.APP_PROFILE_ID FROM ADM_CAMPAIGNS C INNER JOIN " +
                " ADM_B2B_ENTITY E ON C.ENTITY_ID = E.ENTITY_ID WHERE " +
                " C.STATUS = ? " +
                " AND C.CAMPAIGN_TYPE = ? AND" +
                " (( sysdate between C.START_DATE and C.END_DATE ) " +
                "or ((C.START_DATE is null) and C.END_DATE is null ) " +
                "or ((C.START_DATE is null) and C.END_DATE >= sysdate ) " +
                "or (C.START_DATE <= sysdate and  C.END_DATE is null))";
        return jdbcTemplate.query(sqlQuery, new Object[]{status, campaignType}, new int[]{Types.INTEGER, Types.INTEGER}, new BeanPropertyRowMapper<>(AdmCampaignsModel.class));
    }

    /**
     * Matches STATUS = status, or STATUS = status2 with the given PACE_TYPE, or STATUS = status3,
     * together with the open-ended flag and the same four-case date test as
     * getCurrentCampaignsByStatusAndType.
     */
    public List<AdmCampaignsModel> getCurrentCampaignsByStatusAndTypeAndPaceType(Integer status, Integer status2, Integer status3, Integer paceType, Boolean isOpenEnded) {
        String sqlQuery = "SELECT C.*, E.DELIVERY_REPORT, E.APP_PROFILE_ID FROM ADM_CAMPAIGNS C INNER JOIN " +
            " ADM_B2B_ENTITY E ON C.ENTITY_ID = E.ENTITY_ID WHERE " +
            " (C.STATUS = ? OR (C.STATUS = ?  AND C.PACE_TYPE = ? ) " +
            " OR C.STATUS = ? ) AND C.IS_OPEN_ENDED = ? " +
            " AND" +
            " (( sysdate between C.START_DATE and C.END_DATE ) " +
            " or ((C.START_DATE is null) and C.END_DATE is null ) " +
            " or ((C.START_DATE is null) and C.END_DATE >= sysdate ) " +
            " or (C.START_DATE <= sysdate and  C.END_DATE is null))";
        // Bind values follow placeholder order in the SQL rather than parameter order: status3
        // comes after paceType because its placeholder sits later in the WHERE clause.
        return jdbcTemplate.query(sqlQuery, new Object[]{status, status2, paceType, status3, isOpenEnded}, new int[]{Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.BOOLEAN}, new BeanPropertyRowMapper<>(AdmCampaignsModel.class));
    }

    /**
     * Two-status form of the overload above: STATUS = status, or STATUS = status2 with the given
     * PACE_TYPE, plus the open-ended flag and the four-case date test.
     */
    public List<AdmCampaignsModel> getCurrentCampaignsByStatusAndTypeAndPaceType(Integer status, Integer status2, Integer paceType, Boolean isOpenEnded) {
        String sqlQuery = "SELECT C.*, E.DELIVERY_REPORT, E.APP_PROFILE_ID FROM ADM_CAMPAIGNS C INNER JOIN " +
                " ADM_B2B_ENTITY E ON C.ENTITY_ID = E.ENTITY_ID WHERE " +
                " (C.STATUS = ? OR (C.STATUS = ?  AND C.PACE_TYPE = ? ) )" +
                " AND C.IS_OPEN_ENDED = ? " +
                " AND" +
                " (( sysdate between C.START_DATE and C.END_DATE ) " +
                "or ((C.START_DATE is null) and C.END_DATE is null ) " +
                "or ((C.START_DATE is null) and C.END_DATE >= sysdate ) " +
                "or (C.START_DATE <= sysdate and  C.END_DATE is null))";
        return jdbcTemplate.query(sqlQuery, new Object[]{status, status2, paceType, isOpenEnded},  new int[]{Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.BOOLEAN}, new BeanPropertyRowMapper<>(AdmCampaignsModel.class));
    }

    /**
     * Filters on either of two statuses, the open-ended flag and the four-case date test; no
     * CAMPAIGN_TYPE condition appears in this query.
     */
    public List<AdmCampaignsModel> getCurrentCampaignsByStatusAndType(Integer status, Integer status2, Boolean isOpenEnded) {
        String sqlQuery = "SELECT C.*, E.DELIVERY_REPORT, E.APP_PROFILE_ID FROM ADM_CAMPAIGNS C INNER JOIN " +
                " ADM_B2B_ENTITY E ON C.ENTITY_ID = E.ENTITY_ID WHERE " +
                "( C.STATUS = ?  OR  C.STATUS = ? ) " +
                " AND C.IS_OPEN_ENDED = ? " +
                "AND" +
                " (( sysdate between C.START_DATE and C.END_DATE ) " +
                "or ((C.START_DATE is null) and C.END_DATE is null )" +
                "or ((C.START_DATE is null) and C.END_DATE >= sysdate )" +
                "or (C.START_DATE <= sysdate and  C.END_DATE is null))";
        return jdbcTemplate.query(sqlQuery, new Object[]{status, status2, isOpenEnded},new int[]{Types.INTEGER, Types.INTEGER, Types.BOOLEAN}, new BeanPropertyRowMapper<>(AdmCampaignsModel.class));
    }

    /**
     * Left joins keep campaigns that lack an entity, group, creator or last modifier, leaving
     * those extra columns NULL. The aliases CREATED_BY_USERNAME, GROUP_NAME and
     * LAST_MODIFIED_BY_USERNAME are matched by name onto model properties. Rows with IS_DELETED
     * NULL are included.
     */
    public List<AdmCampaignsModel> getAllCampaigns(Integer userId, Integer entityId, Integer accessLevel) throws DataAccessException, NDPException {
        String sqlQuery = "SELECT c.*, e.ENTITY_NAME, u.USER_NAME AS CREATED_BY_USERNAME, g.GROUP_NAME AS GROUP_NAME , um.USER_NAME AS LAST_MODIFIED_BY_USERNAME " +
                " FROM ADM_CAMPAIGNS c LEFT JOIN ADM_B2B_ENTITY e ON c.ENTITY_ID = e.ENTITY_ID LEFT JOIN GROUPS g  ON  c.GROUP_ID= g.GROUP_ID " +
                "LEFT JOIN USERS u  ON  c.CREATED_BY= u.ID LEFT JOIN USERS um  ON  c.LAST_MODIFIED_BY= um.ID" +
                " WHERE (c.IS_DELETED <> 1 OR c.IS_DELETED IS NULL) ";

        // The builder throws NDPException for any level outside 1 to 3, so when it returns, the
        // switch below sees 1, 2 or 3.
        sqlQuery += queryAccessLevelBuilder(accessLevel);
        switch (accessLevel) {
            case 1:
                // Level 1 binds the creator id and level 2 the entity id to the single placeholder
                // the fragment added; level 3 binds nothing.
                return jdbcTemplate.query(sqlQuery, new Object[]{userId}, new int[]{java.sql.Types.INTEGER}, new BeanPropertyRowMapper<>(AdmCampaignsModel.class));
            case 2:
                return jdbcTemplate.query(sqlQuery, new Object[]{entityId}, new int[]{java.sql.Types.INTEGER}, new BeanPropertyRowMapper<>(AdmCampaignsModel.class));
            case 3:
                return jdbcTemplate.query(sqlQuery, new BeanPropertyRowMapper<>(AdmCampaignsModel.class));
        }

        return null;
    }

    /**
     * Returns every campaign with the status, deleted or not, with no join and no scope filter.
     */
    public List<AdmCampaignsModel> getCampaignsWithStatus(Integer status) throws DataAccessException {

        String sqlQuery = "SELECT * FROM ADM_CAMPAIGNS WHERE ADM_CAMPAIGNS.STATUS = ?";
        return jdbcTemplate.query(sqlQuery, new Object[]{status}, new BeanPropertyRowMapper<>(AdmCampaignsModel.class));

    }

    /**
     * Keeps campaigns with IS_DELETED exactly 0 (NULL excluded) that have at least one ADM_FILE
     * row tagged with this process's MACHINE_IDENTIFIER from Defines. A campaign with several such
     * files yields several joined rows; how they are folded depends on campaignModelExtractor.
     */
    public List<AdmCampaignsModel> getReadyCampaignsWithFiles() throws DataAccessException {

        String sqlQuery = "SELECT * FROM ADM_CAMPAIGNS LEFT JOIN ADM_FILE ON ADM_CAMPAIGNS.CAMPAIGN_ID = ADM_FILE.CAMPAIGN_ID " +
                "WHERE ADM_CAMPAIGNS.STATUS = ? " +
                "AND ADM_CAMPAIGNS.IS_DELETED = 0 " +
                " AND ADM_FILE.CAMPAIGN_ID IS NOT NULL " +
                "AND ADM_FILE.MACHINE_IDENTIFIER = '" + Defines.MACHINE_IDENTIFIER.CURRENT_MACHINE_IDENTIFIER + "'";

        // The status to match is bound as the literal 2 rather than taken from a parameter.
        return jdbcTemplate.query(sqlQuery, new Object[]{2}, campaignModelExtractor);
    }

    /**
     * Inserts a campaign with CAMPAIGN_ID from ADM_CAMPAIGNS_SEQ and CREATION_TIME from
     * SYSTIMESTAMP, binding the other 21 columns in the order of the column list, and returns the
     * generated id.
     */
    public Integer insertCampaign(AdmCampaignsModel campaign) throws NDPException {

        try {
            final String sqlQuery = "INSERT INTO ADM_CAMPAIGNS (CAMPAIGN_ID,CAMPAIGN_TYPE,CHANNEL,STATUS,NAME,START_DATE,END_DATE,PRIORITY,NOTIFICATION_TEXT,IS_INTERNAL,CREATION_TIME,CREATED_BY,PACE_TYPE,SENDER_NAME,ENTITY_ID,PACE_RATE,LANGUAGE,GROUP_ID,IS_CRITICAL,SEND_START_TIME,SEND_END_TIME,IS_DELETED,IS_OPEN_ENDED) VALUES (ADM_CAMPAIGNS_SEQ.NEXTVAL,?,?,?,?,?,?,?,?,?,SYSTIMESTAMP,?,?,?,?,?,?,?,?,?,?,?,?)";

            final KeyHolder key = new GeneratedKeyHolder();
            PreparedStatementCreator creator = new PreparedStatementCreator() {

                @Override
                public PreparedStatement createPreparedStatement(Connection cnctn) throws SQLException {
                    // Naming CAMPAIGN_ID as the generated column makes the driver return that
                    // column's value into the KeyHolder, which is read once the update completes.
                    PreparedStatement ps = cnctn.prepareStatement(sqlQuery, new String[]{"CAMPAIGN_ID"});
                    ps.setInt(1, campaign.getCampaignType());
                    ps.setInt(2, campaign.getChannel());
                    ps.setInt(3, campaign.getStatus());
                    ps.setString(4, campaign.getName());
                    ps.setTimestamp(5, campaign.getStartDate());
                    ps.setTimestamp(6, campaign.getEndDate());
                    ps.setInt(7, campaign.getPriority());
                    ps.setString(8, campaign.getNotificationText());
                    ps.setBoolean(9, campaign.getIsInternal());
                    ps.setInt(10, campaign.getCreatedBy());
                    ps.setString(11, campaign.getPaceType());
                    ps.setString(12, campaign.getSenderName());
                    ps.setInt(13, campaign.getEntityId());
                    // Pace rate and group id may be null, and setInt takes a primitive, so NULL is
                    // bound explicitly with the column's SQL type instead of unboxing.
                    if (campaign.getPaceRate() == null) {
                        ps.setNull(14, Types.INTEGER);
                    } else {
                        ps.setInt(14, campaign.getPaceRate());
                    }
                    ps.setString(15, campaign.getLanguage());
                    if (campaign.getGroupId() == null) {
                        ps.setNull(16, Types.INTEGER);
                    } else {
                        ps.setInt(16, campaign.getGroupId());
                    }
                    ps.setBoolean(17, campaign.getIsCritical());
                    ps.setTimestamp(18, campaign.getSendStartTime());
                    ps.setTimestamp(19, campaign.getSendEndTime());
                    ps.setBoolean(20, campaign.getIsDeleted());
                    ps.setBoolean(21, campaign.getIsOpenEnded());
                    return ps;
                }
            };

            // The template calls the creator with a pooled connection, runs the insert and fills
            // key with the returned CAMPAIGN_ID.
            jdbcTemplate.update(creator, key);

            // Any failure, whether a SQL error, a null unboxed while binding or a missing key, is
            // rethrown as a bare NDPException without the original exception attached.
            return key.getKey().intValue();
        } catch (Exception e) {
            throw new NDPException();
        }
    }

    /**
     * Runs stored procedure CACHE_MSISDNS_SNAP with its IN parameters passed by name. A new
     * SimpleJdbcCall is built on each call, so procedure metadata is looked up each time.
     */
    public void cacheMsisdns(Integer campaignId, Integer groupId) throws DataAccessException {
        SimpleJdbcCall jdbcCall = new SimpleJdbcCall(dataSource)
                .withProcedureName("CACHE_MSISDNS_SNAP");
        SqlParameterSource in = new MapSqlParameterSource()
                .addValue("P_CAMPAIGN_ID", campaignId)
                .addValue("P_GROUP_ID", groupId);
        jdbcCall.execute(in);
    }

    /**
     * Runs stored procedure CREATE_SMS_QUEUE, passing the campaign id as its queue_name argument.
     */
    public void createSmsQueue(Integer campaignId) throws DataAccessException {
        SimpleJdbcCall jdbcCall = new SimpleJdbcCall(dataSource)
                .withProcedureName("CREATE_SMS_QUEUE");
        SqlParameterSource in = new MapSqlParameterSource()
                .addValue("queue_name", campaignId);
        jdbcCall.execute(in);
    }

    /**
     * Sets the status and stamps LAST_STATUS_CHANGE. Errors are logged and swallowed, so callers
     * cannot tell a failed update, or one that matched no row, from a success.
     */
    public void updateCampaignStatus(Integer id, Integer status) {

        try {
            String sqlQuery = "UPDATE ADM_CAMPAIGNS SET STATUS = ?, LAST_STATUS_CHANGE = sysdate WHERE CAMPAIGN_ID = ?";
            jdbcTemplate.update(sqlQuery, new Object[]{status, id});
        } catch (Exception ex) {
            NDPLogger.info("Exception while updating campaign = [" + id + "] and status = [" + status + "]");
            NDPLogger.error("Exception while updating campaign = [" + id + "] and status = [" + status + "]", ex);
        }
    }

    /**
     * Changes the status only when the current STATUS is not in the given list. Example: (5, 12,
     * 9, 13) sets campaign 5 to 12 unless it is now 9 or 13. A row whose STATUS is NULL fails NOT
     * IN and stays unchanged. With no ids the expanded list is empty, which the database rejects;
     * that error is logged and swallowed like any other.
     */
    public void updateCampaignStatusIfNotEqual(Integer id, Integer status, Integer... notEqualStatusIds) {
        try {
            MapSqlParameterSource parameters = new MapSqlParameterSource();
            parameters.addValue("status", status);
            parameters.addValue("id", id);
            parameters.addValue("ids", Arrays.asList(notEqualStatusIds));
            String sqlQuery = "UPDATE ADM_CAMPAIGNS SET STATUS = :status, LAST_STATUS_CHANGE = sysdate " +
                    " WHERE CAMPAIGN_ID = :id And STATUS NOT IN (:ids)";
            namedParameterJdbcTemplate.update(sqlQuery, parameters);
        } catch (Exception ex) {
            NDPLogger.info("Exception while updating campaign = [" + id + "] and status = [" + status + "]");
            NDPLogger.error("Exception while updating campaign = [" + id + "] and status = [" + status + "]", ex);
        }
    }

    /**
     * Types.NULL is used when the message is null so the driver binds SQL NULL, which clears
     * STATUS_MESSAGE; otherwise the message is bound as VARCHAR.
     */
    public void updateCampaignWithStatusAndStatusMessage(Integer id, Integer status, String statusMessage) {
        String sqlQuery = "UPDATE ADM_CAMPAIGNS SET STATUS = ?, STATUS_MESSAGE = ?, LAST_STATUS_CHANGE = sysdate " +
                " WHERE CAMPAIGN_ID = ?";
        jdbcTemplate.update(sqlQuery, new Object[]{status, statusMessage, id}, new int[]{java.sql.Types.INTEGER,
                statusMessage == null? Types.NULL: Types.VARCHAR, java.sql.Types.INTEGER});
    }

    /**
     * Replaces only STATUS_MESSAGE; unlike the status updates it leaves LAST_STATUS_CHANGE
     * untouched. A null message clears it.
     */
    public void updateCampaignStatusMessage(Integer id, String statusMessage) {
        String sqlQuery = "UPDATE ADM_CAMPAIGNS SET STATUS_MESSAGE = ? " +
                " WHERE CAMPAIGN_ID = ?";
        jdbcTemplate.update(sqlQuery, new Object[]{statusMessage, id}, new int[]{statusMessage == null? Types.NULL: Types.VARCHAR, java.sql.Types.INTEGER});
    }
    

    /**
     * Issues one UPDATE per id rather than a batch. If one update throws, the loop stops and ids
     * after it keep their old status; an empty list runs nothing.
     */
    public void updateCampaignsStatus(List<Integer> idList, Integer status) throws DataAccessException {
        String sqlQuery = "UPDATE ADM_CAMPAIGNS SET STATUS = ?, LAST_STATUS_CHANGE = sysdate " +
                " WHERE CAMPAIGN_ID = ?";
        for (int i = 0; i < idList.size(); i++) {
            jdbcTemplate.update(sqlQuery, new Object[]{status, idList.get(i)}, new int[]{java.sql.Types.INTEGER, java.sql.Types.INTEGER});
        }
    }

    /**
     * Moves campaigns that have STATUS 11, an empty queue according to CAMPAIGN_QUEUE_IS_NOT_EMPTY
     * and a LAST_STATUS_CHANGE older than the given age. The new status is 5 when any H_SMS row
     * for the campaign has status 4 or 5, otherwise 13 with message 'ALL MESSAGES FAILED TO BE
     * SENT'. In the first case the second CASE has no ELSE, so STATUS_MESSAGE becomes NULL.
     */
    public void updateCurrentCampaignsStatusIfQueueIsEmpty(Integer lastStatusChangeSince) throws DataAccessException {

        // lastStatusChangeSince is in milliseconds, the interval is in seconds
        String sqlQuery = "UPDATE ADM_CAMPAIGNS c SET " +
                "STATUS = (" +
                "CASE WHEN (SELECT COUNT(*) FROM H_SMS h " +
                " WHERE h.CAMPAIGN_ID = c.CAMPAIGN_ID " +
                "AND (h.STATUS = 4 OR h.STATUS = 5)) > 0 " +
                "THEN 5 " +
                "ELSE 13 " +
                "END" +
                "),STATUS_MESSAGE=(" +
                "CASE WHEN (SELECT COUNT(*) FROM H_SMS h " +
                " WHERE h.CAMPAIGN_ID = c.CAMPAIGN_ID " +
                "AND (h.STATUS = 4 OR h.STATUS = 5)) = 0 " +
                "THEN 'ALL MESSAGES FAILED TO BE SENT' " +
                "END" +
                "),LAST_STATUS_CHANGE = sysdate WHERE CAMPAIGN_ID IN  " +
                "(SELECT cid FROM (" +
                "SELECT C.CAMPAIGN_ID cid, " +
                "CAMPAIGN_QUEUE_IS_NOT_EMPTY (C.QUEUE_NAME) ccount " +
                "FROM ADM_CAMPAIGNS C INNER JOIN" +
                " ADM_B2B_ENTITY E ON C.ENTITY_ID = E.ENTITY_ID WHERE (C.STATUS = 11)" +
                " ) camp_cnts WHERE camp_cnts.ccount = 0)" +
                " AND systimestamp - C.LAST_STATUS_CHANGE > INTERVAL '" + ((float)lastStatusChangeSince/(float)1000) + "' SECOND(9)";

        // The age is written into the SQL as a seconds literal. Example: 90000 becomes INTERVAL
        // '90.0' SECOND(9), and 1500 becomes '1.5'. A null argument throws NullPointerException
        // while the SQL is built. Only campaigns with a matching entity are candidates, because
        // the inner subquery joins ADM_B2B_ENTITY.
        jdbcTemplate.update(sqlQuery);
    }

    /**
     * Statuses are written into the SQL as numbers. Example: (10, 11) ends the query with STATUS
     * IN (10,11). With no statuses the text stops at "IN (" and the database rejects it.
     */
    public HashSet<String> getCampaignsWithMessagesInQueueByStatuses(Integer... statuses) throws DataAccessException {
        String sqlQuery = "SELECT CAMPAIGN_ID FROM ADM_CAMPAIGNS WHERE CAMPAIGN_QUEUE_IS_NOT_EMPTY(QUEUE_NAME) > 0 AND STATUS IN (";

        for (int i = 0; i < statuses.length; i++) {
            sqlQuery += statuses[i] + (i == statuses.length - 1?")":",");
        }

        List<Integer> list = jdbcTemplate.queryForList(sqlQuery, Integer.class);

        HashSet<String> result = new HashSet<>();

        // Ids are returned as strings in a HashSet, so duplicates collapse and result order is not
        // kept.
        for (Integer campaignId : list) {
            result.add(String.valueOf(campaignId));
        }

        return result;
    }


    /**
     * Soft delete with no scope check and no DELETED_BY stamp; returns true when at least one row
     * changed, false for an unknown id.
     */
    public boolean deleteCampaign(Integer id) throws DataAccessException {
        String sqlQuery = "UPDATE ADM_CAMPAIGNS SET IS_DELETED = 1 ," +
                "STATUS = 9 ," +
                "LAST_STATUS_CHANGE = sysdate " +
                "WHERE CAMPAIGN_ID = ?";

        return jdbcTemplate.update(sqlQuery, new Integer[]{id}, new int[]{Types.INTEGER}) > 0;

    }

    /**
     * Returns a raw List, as the TemplateDao signature requires, of every campaign created by the
     * user, including deleted ones.
     */
    @Override
    public List list(Integer userId) {
        String sqlQuery = "SELECT * FROM ADM_CAMPAIGNS " +
                "WHERE CREATED_BY = ?";

        return jdbcTemplate.query(sqlQuery, new Object[]{userId}, new int[]{java.sql.Types.INTEGER}, new BeanPropertyRowMapper<AdmCampaignsModel>(AdmCampaignsModel.class));
    }

    /**
     * Requires the campaign to have been created by userId. queryForObject throws
     * EmptyResultDataAccessException when nothing matches, and unlike getCampaign this method does
     * not convert it.
     */
    @Override
    public AdmCampaignsModel get(Integer id, Integer userId) {
        String sqlQuery = "SELECT * FROM ADM_CAMPAIGNS " +
                "WHERE CAMPAIGN_ID = ? AND CREATED_BY = ?";
        return jdbcTemplate.queryForObject(sqlQuery, new Object[]{id, userId}, new int[]{java.sql.Types.INTEGER, java.sql.Types.INTEGER}, new BeanPropertyRowMapper<>(AdmCampaignsModel.class));

    }

    /**
     * Like insertCampaign but also writes DELIVERY_REPORT, DIALS_FORMAT and HANDLERS_COUNT: 24
     * placeholders for 25 columns after CAMPAIGN_ID, since CREATION_TIME is SYSTIMESTAMP.
     * CREATED_BY comes from the model's createdBy, and exceptions propagate to the caller instead
     * of being wrapped.
     */
    @Override
    public Integer create(AdmCampaignsModel campaign, Integer userId) {
        String sqlQuery = "INSERT INTO ADM_CAMPAIGNS (CAMPAIGN_ID,CAMPAIGN_TYPE,CHANNEL,STATUS,NAME,START_DATE,END_DATE," +
                "PRIORITY,NOTIFICATION_TEXT,IS_INTERNAL,CREATION_TIME,CREATED_BY,PACE_TYPE,SENDER_NAME,ENTITY_ID," +
                "PACE_RATE,LANGUAGE,GROUP_ID,IS_CRITICAL,SEND_START_TIME,SEND_END_TIME,IS_DELETED,DELIVERY_REPORT, IS_OPEN_ENDED, DIALS_FORMAT, HANDLERS_COUNT) " +
                "VALUES (ADM_CAMPAIGNS_SEQ.nextval,?,?,?,?,?,?,?,?,?,SYSTIMESTAMP,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        final KeyHolder key = new GeneratedKeyHolder();
        PreparedStatementCreator creator = new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection cnctn) throws SQLException {
                PreparedStatement ps = cnctn.prepareStatement(sqlQuery, new String[]{"CAMPAIGN_ID"});
                ps.setInt(1, campaign.getCampaignType());
                ps.setInt(2, campaign.getChannel());
                ps.setInt(3, campaign.getStatus());
                ps.setString(4, campaign.getName());
                ps.setTimestamp(5, campaign.getStartDate());
                // A null end date is bound as an explicit TIMESTAMP NULL; start date and send
                // times go through setTimestamp as they are.
                if (campaign.getEndDate() == null) {
                    ps.setNull(6, Types.TIMESTAMP);
                } else {
                    ps.setTimestamp(6, campaign.getEndDate());
                }
                ps.setInt(7, campaign.getPriority());
                ps.setString(8, campaign.getNotificationText());
                ps.setBoolean(9, campaign.getIsInternal());
                ps.setInt(10, campaign.getCreatedBy());
                ps.setString(11, campaign.getPaceType());
                ps.setString(12, campaign.getSenderName());
                ps.setInt(13, campaign.getEntityId());
                if (campaign.getPaceRate() == null) {
                    ps.setNull(14, Types.INTEGER);
                } else {
                    ps.setInt(14, campaign.getPaceRate());
                }
                ps.setString(15, campaign.getLanguage());
                if (campaign.getGroupId() == null) {
                    ps.setNull(16, Types.INTEGER);
                } else {
                    ps.setInt(16, campaign.getGroupId());
                }
                ps.setBoolean(17, campaign.getIsCritical());
                ps.setTimestamp(18, campaign.getSendStartTime());
                ps.setTimestamp(19, campaign.getSendEndTime());
                ps.setBoolean(20, campaign.getIsDeleted());
                ps.setBoolean(21, campaign.getDeliveryReport());
                ps.setBoolean(22, campaign.getIsOpenEnded());
                ps.setInt(23, campaign.getDialsFormat());
                ps.setInt(24, campaign.getHandlersCount());

                return ps;
            }
        };

        jdbcTemplate.update(creator, key);
        return key.getKey().intValue();
    }

    /**
     * QUEUE_NAME stored here is the value that updateCurrentCampaignsStatusIfQueueIsEmpty and
     * getCampaignsWithMessagesInQueueByStatuses pass to CAMPAIGN_QUEUE_IS_NOT_EMPTY.
     */
    public void updateQueueName(Integer campaignId, String queueName) {
        String sqlQuery = "UPDATE ADM_CAMPAIGNS SET QUEUE_NAME = ? WHERE CAMPAIGN_ID = ?";
        jdbcTemplate.update(sqlQuery, queueName, campaignId);
    }

    /**
     * Always throws; deletion goes through the deleteCampaign methods.
     */
    @Override
    public Integer delete(Integer id, Integer userId) {
        throw new UnsupportedOperationException("WRONG DELETE FUNCTION");
    }

    /**
     * Overwrites every editable column from the model with no scope filter, stamps
     * LAST_STATUS_CHANGE even when the status is unchanged, records userId as LAST_MODIFIED_BY,
     * and returns the affected row count, 0 for an unknown id.
     */
    @Override
    public Integer update(AdmCampaignsModel campaign, Integer userId) {
        String sqlQuery = "UPDATE ADM_CAMPAIGNS SET " +
                "CAMPAIGN_TYPE = ? ," +
                "CHANNEL = ? ," +
                "STATUS = ? ," +
                "LAST_STATUS_CHANGE = sysdate," +
                "NAME = ? ," +
                "START_DATE =? ," +
                "END_DATE = ? ," +
                "PRIORITY = ? ," +
                "NOTIFICATION_TEXT = ? ," +
                "IS_INTERNAL = ? ," +
                "PACE_TYPE = ?," +
                "SENDER_NAME = ? ," +
                "PACE_RATE = ? ," +
                "LANGUAGE = ? ," +
                "GROUP_ID = ? ," +
                "IS_CRITICAL = ? ," +
                "SEND_START_TIME = ? ," +
                "SEND_END_TIME = ? ," +
                "IS_OPEN_ENDED = ?, "+
                "LAST_MODIFIED_BY = ?, "+
                "LAST_MODIFICATION_DATE = systimestamp " +
                " WHERE CAMPAIGN_ID = ? ";
        // The 20 untyped values follow placeholder order, ending with the modifier and then
        // CAMPAIGN_ID for the WHERE clause.
        return jdbcTemplate.update(sqlQuery, new Object[]{campaign.getCampaignType(), campaign.getChannel(), campaign.getStatus(),
                campaign.getName(), campaign.getStartDate(), campaign.getEndDate(),
                campaign.getPriority(), campaign.getNotificationText(), campaign.getIsInternal(),
                campaign.getPaceType(), campaign.getSenderName(), campaign.getPaceRate(),
                campaign.getLanguage(), campaign.getGroupId(), campaign.getIsCritical(),
                campaign.getSendStartTime(), campaign.getSendEndTime(), campaign.getIsOpenEnded(),userId,
                campaign.getCampaignId()});
    }

    /**
     * Narrower edit: changes only name, end date, pace rate and type and send times plus
     * modification audit columns; status, start date and LAST_STATUS_CHANGE are left as they are.
     */
    public Integer updateAfterCampaignStart(AdmCampaignsModel campaign, Integer userId) {
        String sqlQuery = "UPDATE ADM_CAMPAIGNS SET " +
                "NAME = ? ," +
                "END_DATE = ? ," +
                "PACE_RATE = ? ," +
                "PACE_TYPE = ? ," +
                "SEND_START_TIME = ? ," +
                "SEND_END_TIME = ?, "+
                "LAST_MODIFIED_BY = ? ,"+
                "LAST_MODIFICATION_DATE = systimestamp " +
                " WHERE CAMPAIGN_ID = ? ";
        return jdbcTemplate.update(sqlQuery, new Object[]{campaign.getName(), campaign.getEndDate(),
                campaign.getPaceRate(), campaign.getPaceType(), campaign.getSendStartTime(),
                campaign.getSendEndTime(),userId,
                campaign.getCampaignId()});
    }

    /**
     * Writes the model's status for the model's campaign id and stamps LAST_STATUS_CHANGE; no
     * other column changes.
     */
    public void updateStatus(AdmCampaignsModel campaign) {
        String sqlQuery = "UPDATE ADM_CAMPAIGNS SET " +
                "STATUS = ? , LAST_STATUS_CHANGE = sysdate WHERE CAMPAIGN_ID = ? ";
        jdbcTemplate.update(sqlQuery, new Object[]{campaign.getStatus(), campaign.getCampaignId()});
    }

    /**
     * Sets a caller-chosen status and message with modification audit columns; a null message is
     * bound as Types.NULL and clears STATUS_MESSAGE.
     */
    public void pause(Integer id, Integer userId, Integer status, String statusMessage) {
        String sqlQuery = " UPDATE ADM_CAMPAIGNS SET " +
                "STATUS = ?, LAST_STATUS_CHANGE = sysdate, STATUS_MESSAGE = ?, LAST_MODIFIED_BY = ?, LAST_MODIFICATION_DATE = systimestamp  WHERE CAMPAIGN_ID = ?";
        jdbcTemplate.update(sqlQuery, new Object[]{status, statusMessage, userId, id}, new int[]{java.sql.Types.INTEGER, statusMessage == null? Types.NULL: Types.VARCHAR, java.sql.Types.INTEGER,  java.sql.Types.INTEGER});
    }

    /**
     * Scoped soft delete that also records DELETED_BY and DELETION_TIME and returns the rows
     * changed, 0 when the id is unknown or outside the scope. Bind order is DELETED_BY,
     * CAMPAIGN_ID, then the scope value. Example for level 1: (userId, id, userId). Levels outside
     * 1 to 3 run no update and return -1.
     */
    public Integer deleteCampaign(Integer id, Integer userId, Integer entityId, Integer accessLevel) {
        String sqlQuery = " UPDATE ADM_CAMPAIGNS SET " +
                "IS_DELETED = 1 ," +
                "STATUS = 9 ," +
                "DELETED_BY = ? ," +
                "DELETION_TIME = SYSTIMESTAMP, " +
                "LAST_STATUS_CHANGE = sysdate " +
                " WHERE CAMPAIGN_ID = ? " +
                "AND " + accessLevelClause(accessLevel);

        switch (accessLevel) {
            case 1:
                return jdbcTemplate.update(sqlQuery, new Object[]{userId, id, userId});
            case 2:
                return jdbcTemplate.update(sqlQuery, new Object[]{userId, id, entityId});
            case 3:
                return jdbcTemplate.update(sqlQuery, new Object[]{userId, id});
        }

        return -1;
    }

    /**
     * Returns a fragment that starts with AND and uses the alias c, so it fits only queries that
     * alias ADM_CAMPAIGNS as c. Levels 1 and 2 add one placeholder each. A null level throws
     * NullPointerException when the switch unboxes it; any other value throws NDPException with
     * ACCESS_LEVEL_ERROR.
     */
    public String queryAccessLevelBuilder(Integer accessLevel) throws NDPException {
        switch (accessLevel) {
            case 1:
                return " AND c.CREATED_BY=? ";
            case 2:
                return " AND c.ENTITY_ID=?";
            case 3:
                return "";
        }
        throw new NDPException(B2bCodes.ErrorCodes.ACCESS_LEVEL_ERROR);
    }

    /**
     * Inserts a statistics row whose TOTAL_COUNT is the number of B2B_OTF_DIAL_INFO rows for the
     * campaign at that moment. Nothing here checks for an existing row, so each call inserts
     * another. The success message is logged before the insert runs, and failures are logged at
     * debug and swallowed.
     */
    public void initCampaignStats(Integer campaign){
        String sqlQuery = "INSERT INTO H_CAMPAIGN_STATISTICS (ID, CAMPAIGN_ID, TOTAL_COUNT) "
                + "VALUES (CAMPAIGNS_STAT_SEQ.NEXTVAL, ?, (SELECT COUNT(*) FROM B2B_OTF_DIAL_INFO "
                + "WHERE CAMPAIGN_ID = ?))" ;
        NDPLogger.debug("CAMPAIGN " + campaign + " STATISTICS INITIALIZED");
        try {
            jdbcTemplate.update(sqlQuery, new Object[]{campaign,campaign});
        } catch (DataAccessException e) {
            NDPLogger.debug("COULDN'T INITIALIZE CAMPAIGN " + campaign + " STATISTICS");
            NDPLogger.debugError("QUERY WAS " + sqlQuery);
        }
        
    }

    /**
     * Recounts dial rows into an existing statistics row; if the campaign has no such row, zero
     * rows change and no error is raised.
     */
    public void updateCampaignTotalCount(Integer campaign) {
        String sqlQuery = "UPDATE H_CAMPAIGN_STATISTICS SET "
                + "TOTAL_COUNT= (SELECT COUNT(*) FROM B2B_OTF_DIAL_INFO "
                + "WHERE CAMPAIGN_ID = ?) WHERE CAMPAIGN_ID=?";
        NDPLogger.debug("CAMPAIGN " + campaign + " STATISTICS UPDATED");
        try {
            jdbcTemplate.update(sqlQuery, new Object[]{campaign,campaign});
        } catch (DataAccessException e) {
            NDPLogger.debug("COULDN'T UPDATE CAMPAIGN " + campaign + " STATISTICS");
            NDPLogger.debugError("QUERY WAS " + sqlQuery);
        }
    }

    

    /**
     * Counts non-deleted campaigns per status within the caller's scope, ordered by status
     * ascending; IS_DELETED must equal 0, so NULL rows are left out. The COUNT alias maps onto the
     * model's count property by name.
     */
    public List<CampaignStatusStatModel> getStatusStats(Integer userId, Integer entityId, Integer accessLevel) {

        NDPLogger.debug("Attempting to Get Campaigns Status Statistics");
        String sqlQuery
                = new StringBuilder().append(" SELECT STATUS, COUNT(*) COUNT FROM ")
                        .append(DbDefines.ADM_CAMPAIGNS.TABLE_NAME).append(" WHERE ")
                        .append(accessLevelClause(accessLevel))
                        .append(" AND ")
                        .append(DbDefines.ADM_CAMPAIGNS.IS_DELETED).append(" = 0  GROUP BY ")
                        .append(DbDefines.ADM_CAMPAIGNS.STATUS).append(" ORDER BY ")
                        .append(DbDefines.ADM_CAMPAIGNS.STATUS).append(" ASC")
                        .toString();
        NDPLogger.debug("Query is " + sqlQuery);
        NDPLogger.debug("Access Level is " + accessLevel);

        try {

            // Stays null for a level outside 1 to 3, since no query runs; database errors are
            // logged and also end in a null return.
            List<CampaignStatusStatModel> list = null;

            // Level 1 binds userId, level 2 binds entityId and level 3 binds nothing, matching the
            // placeholder count of the clause built above.
            switch (accessLevel) {
                case 1:
                    list = jdbcTemplate.query(sqlQuery, new Object[]{userId},
                            new BeanPropertyRowMapper<>(CampaignStatusStatModel.class));
                    break;
                case 2:
                    list = jdbcTemplate.query(sqlQuery, new Object[]{entityId},
                            new BeanPropertyRowMapper<>(CampaignStatusStatModel.class));
                    break;
                case 3:
                    list = jdbcTemplate.query(sqlQuery, new BeanPropertyRowMapper<>(CampaignStatusStatModel.class));
            }
            return list;
        } catch (DataAccessException e) {
            NDPLogger.error("Error Occured While Retrieving Status Statistics ", e);
            NDPLogger.info("Error Occured While Retrieving Status Statistics");
        } finally {
            NDPLogger.debug("Finished");
        }

        return null;
    }

    /**
     * Unlike queryAccessLevelBuilder it uses no alias and no leading AND, so it fits UPDATE
     * statements and WHERE clauses that have no alias. Level 3 returns 1=1 so the clause can still
     * follow WHERE or AND. A null level throws inside the try and is logged; that case and any
     * other value return an empty string.
     */
    private String accessLevelClause(Integer accessLevel) {
        NDPLogger.debug("AccessLevelClause" + accessLevel);
        try {
            switch (accessLevel) {
                case 1:
                    return DbDefines.ADM_CAMPAIGNS.CREATED_BY + " = ?";
                case 2:
                    return DbDefines.ADM_CAMPAIGNS.ENTITY_ID + " = ?";
                case 3:
                    return "1=1";
            }
        } catch (Exception e) {
            NDPLogger.debug("EXCEPTION" + e);
            NDPLogger.error("EXCEPTION", e);
        }
        return "";
    }
    
}
