/*
 * Reads and writes ADM_APP_PROFILE rows through Spring's JdbcTemplate, mapping result rows onto
 * AdmAppProfileModel by property name. The list read and the scoped single-row read share
 * accessLevelClause, which turns the caller's access level into an extra WHERE condition. A
 * matching switch then picks the bound parameters, so the clause and the parameter array must stay
 * in step. Depending on the method, failures are either left as Spring DataAccessException or
 * wrapped in NDPException with a B2b error code.
 */
package com.vallator.ndp.common.dao;

import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NoDataFoundException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.mapper.AppProfileModelMapper;
import com.vallator.ndp.common.models.database.AdmAppProfileModel;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
@Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
/*The Dao class is the responsible party for the control of the data object (object) access database;
It is responsible for the data object (object) of the control logic and business logic separation.
While the logic of the access belongs to the DAO class, the business logic is left to the business-tier class
*/
public class AdmAppProfileDao {

	@Autowired
	JdbcTemplate jdbcTemplate;

	@Autowired
	AppProfileModelMapper appProfileModelExtractor;

	/**
	 * Check if the profile exists
	 */
	public boolean profileExists(Integer appProfileId){
		// Returns true when at least one row has the id; count(*) always yields one row, so
		// queryForObject does not hit the empty-result case.
		String sql = "SELECT count(*) FROM ADM_APP_PROFILE WHERE APP_PROFILE_ID = ?";
		int count = jdbcTemplate.queryForObject( sql, new Object[] { appProfileId }, Integer.class);
		return count>0;
	}

	/**
	 * Gets the profile visible at the given access level (1 = own, 2 = entity, 3 = all)
	 */
	public AdmAppProfileModel getAppProfile(final Integer appProfileId, final Integer userId, final Integer entityId, final Integer accessLevel) throws NDPException {
		try {
			NDPLogger.debug("Getting AppProfile with Id: " + appProfileId);
			String sqlQuery = "SELECT * FROM ADM_APP_PROFILE a LEFT JOIN USERS u ".concat(" ON a.CREATED_BY = u.ID").concat(" WHERE APP_PROFILE_ID = ?");
			// accessLevelClause runs before the switch, so a level other than 1, 2 or 3 throws
			// NDPException with ACCESS_LEVEL_ERROR, and the default branch only ever sees 3.
			sqlQuery = sqlQuery.concat(accessLevelClause(accessLevel));
			switch (accessLevel) {
				case 1:
					// Level 1 example: the query ends "APP_PROFILE_ID = ? and a.CREATED_BY = ?"
					// and binds (appProfileId, userId) in that order.
					return jdbcTemplate.queryForObject(sqlQuery, new Object[]{appProfileId, userId}, new int[]{Types.INTEGER, Types.INTEGER}, new BeanPropertyRowMapper<>(AdmAppProfileModel.class));
				case 2:
					return jdbcTemplate.queryForObject(sqlQuery, new Object[]{appProfileId, entityId}, new int[]{Types.INTEGER, Types.INTEGER}, new BeanPropertyRowMapper<>(AdmAppProfileModel.class));
				default:
					return jdbcTemplate.queryForObject(sqlQuery, new Object[]{appProfileId}, new int[]{Types.INTEGER}, new BeanPropertyRowMapper<>(AdmAppProfileModel.class));
			}
		} catch(EmptyResultDataAccessException ex){
			// No matching row, including a row hidden by the access condition, surfaces as
			// NoDataFoundException rather than Spring's exception.
			throw new NoDataFoundException(B2bCodes.ErrorCodes.NO_DATA_FOUND, "No Data Found");
		}
    }

	/**
	 * Unscoped lookup by id alone, without the USERS join; an absent id propagates Spring's
	 * EmptyResultDataAccessException instead of NoDataFoundException.
	 */
	public AdmAppProfileModel getAppProfile(Integer appProfileId) {
		NDPLogger.debug("Getting AppProfile with Id: " + appProfileId);
		String sqlQuery = "SELECT * FROM ADM_APP_PROFILE WHERE APP_PROFILE_ID = ?";
		return jdbcTemplate.queryForObject(sqlQuery, new Object[]{appProfileId}, new int[]{Types.INTEGER}, new BeanPropertyRowMapper<>(AdmAppProfileModel.class));
	}

	/**
	 * Each returned fragment starts with " and", so callers must append it after an existing WHERE
	 * condition; levels 1 and 2 add exactly one placeholder and level 3 adds none.
	 */
	private String accessLevelClause(Integer accessLevel) throws NDPException {
		switch (accessLevel) {
			//Only app profiles created by the current user
			case 1:
				return " and a.CREATED_BY = ?";
			//App profiles created by users of the current user's entity
			case 2:
				return " and u.ENTITY_ID = ?";
			//App profiles created by all users
			case 3:
				return "";
		}
		throw new NDPException(B2bCodes.ErrorCodes.ACCESS_LEVEL_ERROR);
	}

	public List<AdmAppProfileModel> getAllAppProfiles(final Integer entityId, final Integer userId, final Integer accessLevel) throws DataAccessException, NDPException {
		List<AdmAppProfileModel> result = null;
		try {
			// WHERE 1=1 gives the access fragment a condition to follow, so level 3 simply lists
			// every profile together with its creator's ENTITY_ID.
			String sqlQuery = " SELECT a.*, u.ENTITY_ID FROM ADM_APP_PROFILE a LEFT JOIN USERS u  ON a.CREATED_BY = u.ID WHERE 1=1 " + accessLevelClause(accessLevel);

			switch (accessLevel) {
				//Data created by current user
				case 1:
					result = jdbcTemplate.query(sqlQuery, new Object[]{userId},new int[]{Types.INTEGER}, new BeanPropertyRowMapper<>(AdmAppProfileModel.class));
					break;
				//Data created by users of the current user's entity
				case 2:
					result = jdbcTemplate.query(sqlQuery, new Object[]{entityId},new int[]{Types.INTEGER}, new BeanPropertyRowMapper<>(AdmAppProfileModel.class));
					break;
				//Data created by all users
				case 3:
					result = jdbcTemplate.query(sqlQuery, new BeanPropertyRowMapper<>(AdmAppProfileModel.class));
					break;
			}
		} catch (NDPException | DataAccessException e) {

		    // An invalid access level thrown by accessLevelClause is caught here too, so callers
		    // see it as GENERAL_ERROR rather than ACCESS_LEVEL_ERROR; the original is kept as the
		    // cause.
		    NDPLogger.info("LIST APP PROFILE FAILED");
            NDPLogger.debugError("LIST APP PROFILE FAILED : " + e.getMessage());
            NDPLogger.error("LIST APP PROFILE FAILED: " + e.getMessage(), e);

            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
        }
		// Levels 1 to 3 each assign result, so a normal return is a list, empty when no profile is
		// visible.
		return result;
	}

//Data persistence
	public int create(AdmAppProfileModel appProfile) throws DataAccessException {
		// APP_PROFILE_ID comes from ADM_PROFILESS_SEQ and CREATED_ON from the database clock, so
		// the model's id and creation time are ignored; the ten values and ten SQL types below
		// follow the column order of the placeholders.
		String sqlQuery = "INSERT INTO ADM_APP_PROFILE (APP_PROFILE_ID,APP_PROFILE_NAME,DESCRIPTION,MAXIMUM_DAILY_QUOTA,MAX_THROUGHPUT,NUMBER_OF_SESSIONS,REQUIRES_DELIVERY_REPORT,CAN_ADD_FAKE_SENDERS,TIME_WINDOW_START,TIME_WINDOW_END,CREATED_ON,CREATED_BY) VALUES (ADM_PROFILESS_SEQ.NEXTVAL,?,?,?,?,?,?,?,?,?,sysdate,?)";
		String name = appProfile.getAppProfileName();
		String desc = appProfile.getDescription();
		Integer maxQuota = appProfile.getMaximumDailyQuota();
		Integer maxThroughput = appProfile.getMaxThroughput();
		Integer noOfSessions = appProfile.getNumberOfSessions();
		Boolean requiresReport = appProfile.getRequiresDeliveryReport();
		Boolean canAddFake = appProfile.getCanAddFakeSenders();
		Timestamp timeStart = appProfile.getTimeWindowStart();
		Timestamp timeEnd = appProfile.getTimeWindowEnd();
		Integer createdBy = appProfile.getCreatedBy();
		// Returns the number of inserted rows, 1 on success; the generated id is not read back.
		return jdbcTemplate.update(
				sqlQuery,
				new Object[]{name,desc,maxQuota,maxThroughput,noOfSessions,requiresReport,canAddFake,timeStart,timeEnd,createdBy},
                new int[]{Types.NVARCHAR,Types.NVARCHAR,Types.INTEGER,Types.INTEGER,Types.INTEGER,Types.BOOLEAN,Types.BOOLEAN,
                        Types.TIMESTAMP,Types.TIMESTAMP,Types.INTEGER}

		);
	}

//Data update
	public int update(AdmAppProfileModel appProfile) throws DataAccessException, NDPException {

		try {

			// Rewrites every editable column, including nulls from the model, sets UPDATED_ON to
			// SYSDATE and matches on APP_PROFILE_ID, which is bound last.
			String sqlQuery = "UPDATE ADM_APP_PROFILE SET APP_PROFILE_NAME = ? ,DESCRIPTION = ? ,MAXIMUM_DAILY_QUOTA = ? ,MAX_THROUGHPUT = ? ,NUMBER_OF_SESSIONS = ? ,REQUIRES_DELIVERY_REPORT = ? "
                    + ",CAN_ADD_FAKE_SENDERS = ? ,TIME_WINDOW_START = ? ,TIME_WINDOW_END = ? ,UPDATED_BY = ? ,UPDATED_ON = SYSDATE  WHERE APP_PROFILE_ID = ? ";

			Integer id = appProfile.getAppProfileId();
			String name = appProfile.getAppProfileName();
			String desc = appProfile.getDescription();
			Integer maxQuota = appProfile.getMaximumDailyQuota();
			Integer maxThroughput = appProfile.getMaxThroughput();
			Integer noOfSessions = appProfile.getNumberOfSessions();
			Boolean requiresReport = appProfile.getRequiresDeliveryReport();
			Boolean canAddFake = appProfile.getCanAddFakeSenders();
			Timestamp timeStart = appProfile.getTimeWindowStart();
			Timestamp timeEnd = appProfile.getTimeWindowEnd();
			Integer updatedBy = appProfile.getUpdatedBy();

			// Returns the updated row count, 0 when no profile has that id.
			return jdbcTemplate.update(
					sqlQuery,
					new Object[]{name,desc,maxQuota,maxThroughput,noOfSessions,requiresReport,canAddFake,timeStart,timeEnd,updatedBy,id},
					new int[]{Types.NVARCHAR, Types.NVARCHAR, Types.INTEGER,Types.INTEGER,Types.INTEGER,Types.BOOLEAN,Types.BOOLEAN,
							Types.TIMESTAMP,Types.TIMESTAMP,Types.INTEGER,Types.INTEGER});

		} catch (Exception e) {

            // Any exception, including a data access failure, is logged at three levels and
            // rethrown as NDPException with GENERAL_ERROR.
            NDPLogger.info("UPDATE APP PROFILE FAILED");
            NDPLogger.debugError("UPDATE APP PROFILE FAILED : " + e.getMessage());
            NDPLogger.error("UPDATE APP PROFILE FAILED: " + e.getMessage(), e);

            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, e);
        }
	}

	public boolean delete(Integer appProfileId) throws DataAccessException{
		String sqlQuery = "DELETE FROM ADM_APP_PROFILE WHERE APP_PROFILE_ID = ?";
		// True when at least one row was deleted, false for an unknown id.
		return jdbcTemplate.update(sqlQuery, new Integer[]{appProfileId}, new int[]{Types.INTEGER}) > 0;
	}

	public Integer checkIfAppProfileLinkedToEntity(Integer appProfileId) throws DataAccessException {
		String sqlQuery = "SELECT COUNT(1) FROM ADM_B2B_ENTITY WHERE APP_PROFILE_ID = ?";
		// Returns how many ADM_B2B_ENTITY rows reference the profile; 0 means no entity uses it.
		return jdbcTemplate.queryForObject(sqlQuery, new Integer[]{appProfileId}, Integer.class);
	}

}
