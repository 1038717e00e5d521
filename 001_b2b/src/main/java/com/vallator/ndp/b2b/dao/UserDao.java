/*
 * Reads and writes user accounts in the USERS table through a Spring-injected JdbcTemplate. Each
 * SQL statement is built from table and column constants in Defines, and caller values are bound
 * as positional parameters. Read methods turn result rows into UserAccountModel with
 * BeanPropertyRowMapper. The list and lookup queries join the entity table, the role lookup table
 * and USERS three more times, adding the entity name, the role label and the creator, modifier and
 * approver usernames. Deletion is soft (IS_DELETED = 1), and most reads and updates skip such
 * rows; signup handling spans approveUser, rejectUser, which moves a row into H_REJECTED_USERS,
 * and getSignUpRequests, which reads both tables back. Most failures are logged and rethrown as
 * NDPException with an error code, though some lookups return null on a wrong row count, and the
 * injected template is the only shared state, so calls need no particular order.
 */
package com.vallator.ndp.b2b.dao;

import com.vallator.ndp.common.defines.B2bCodes.ErrorCodes;
import com.vallator.ndp.common.defines.Defines;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NoDataFoundException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.UserAccountModel;

import java.sql.Types;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Spring repository bean whose only field is the injected template; every method builds its SQL
 * and results in local variables, so one call leaves nothing behind for the next.
 */
@Repository
public class UserDao {
	
	/**
	 * Filled by Spring field injection after construction; an instance made with new keeps this
	 * null, and each query call then fails inside its try and comes back as NDPException with
	 * GENERAL_ERROR.
	 */
	@Autowired
    private JdbcTemplate jdbcTemplate;

    // get all users
    public List<UserAccountModel> listUsers() throws NDPException {
    	NDPLogger.debug("UserDao.listUsers() Started.");
        // Every catch below rethrows, so a normal return is always the list from query, empty when
        // no user matches.
        List<UserAccountModel> returnedUsers = null;
        
        // Selects all USERS columns (alias u) plus the entity name and IS_INTERNAL, the usernames
        // of the creator (u1), last modifier (u2) and approver (u3), and the role label. Every
        // join is a LEFT JOIN, so a user whose CREATED_BY, LAST_MODIFIED_BY, APPROVED_BY, ROLE or
        // ENTITY_ID matches nothing still appears, with nulls in those extra columns.
        // BeanPropertyRowMapper matches the aliases such as CREATED_BY_USER_NAME to model
        // properties and ignores columns it cannot match, so renaming an alias leaves that field
        // unset without an error.
        String sqlQuery = new StringBuilder()
        		.append("SELECT u.*,")
        		.append(Defines.DB_TABLE_NAME.ADM_B2B_ENTITY).append(".").append(Defines.DB_COL_NAME.ENTITY_NAME)
        		.append(",").append(Defines.DB_TABLE_NAME.ADM_B2B_ENTITY).append(".").append(Defines.DB_COL_NAME.IS_INTERNAL)
        		.append(" , u1.").append(Defines.DB_COL_NAME.USER_NAME).append(" as CREATED_BY_USER_NAME")
        		.append(" , u2.").append(Defines.DB_COL_NAME.USER_NAME).append(" as LAST_MODIFIED_BY_USER_NAME")
        		.append(" , u3.").append(Defines.DB_COL_NAME.USER_NAME).append(" as APPROVED_BY_USER_NAME")
        		.append(" ,").append(Defines.DB_TABLE_NAME.LK_USER_ROLES).append(".").append(Defines.DB_COL_NAME.LABEL)
        		.append(" as ROLE_LABEL")
        		.append(" FROM ").append(Defines.DB_TABLE_NAME.USERS).append(" u")
        		.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.ADM_B2B_ENTITY)
        		.append(" ON u.").append(Defines.DB_COL_NAME.ENTITY_ID).append(" = ")
        		.append(Defines.DB_TABLE_NAME.ADM_B2B_ENTITY).append(".").append(Defines.DB_COL_NAME.ENTITY_ID)
        		.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.USERS).append(" u1 ")
        		.append(" ON u.").append(Defines.DB_COL_NAME.CREATED_BY).append(" = ")
				.append(" u1.").append(Defines.DB_COL_NAME.ID)
				.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.USERS).append(" u2 ")
				.append(" ON u.").append(Defines.DB_COL_NAME.LAST_MODIFIED_BY).append(" = ")
				.append("u2.").append(Defines.DB_COL_NAME.ID)
				.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.USERS).append(" u3 ")
				.append(" ON u.").append(Defines.DB_COL_NAME.APPROVED_BY).append(" = ")
				.append("u3.").append(Defines.DB_COL_NAME.ID)
				.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.LK_USER_ROLES)
				.append(" ON u.").append(Defines.DB_COL_NAME.ROLE).append(" = ")
				.append(Defines.DB_TABLE_NAME.LK_USER_ROLES).append(".").append(Defines.DB_COL_NAME.ID)
        		.append(" WHERE (u.").append(Defines.DB_COL_NAME.SIGNUP_STATUS).append(" = ").append(Defines.APPROVE_SIGNUP_STATUS.APPROVED)
        		.append(" OR u.").append(Defines.DB_COL_NAME.SIGNUP_STATUS).append(" IS NULL)")
        		.append(" AND u.").append(Defines.DB_COL_NAME.REJECTION_REASON).append(" IS NULL")
				.append(" AND (u.").append(Defines.DB_COL_NAME.IS_DELETED).append(" IS NULL")
				.append(" OR u.").append(Defines.DB_COL_NAME.IS_DELETED).append("=0)")
        		.toString();

        // The WHERE clause keeps users whose signup is APPROVED or has no status, with no
        // rejection reason and not soft-deleted. APPROVED is concatenated into the SQL text rather
        // than bound, so its value must print as a valid SQL literal. The statement has no
        // placeholders, so this log line shows exactly what runs.
        NDPLogger.debug("Query ["+sqlQuery+"].");
        
        try {
        	// Each row becomes a new UserAccountModel; column names are matched to properties with
        	// underscores turned into camel case, so USER_NAME fills userName.
        	returnedUsers = jdbcTemplate.query(sqlQuery, new BeanPropertyRowMapper<>(UserAccountModel.class));
        } 
        catch (DataAccessException ex) {
            NDPLogger.error("DataAccessException encountered while fetching all users.", ex);
    		throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
        catch (Exception ex) {
            // Any other exception, such as a NullPointerException from an unwired template, gets
            // the same GENERAL_ERROR code as a database failure, so callers cannot tell the two
            // apart by code.
            NDPLogger.error("Exception encountered while fetching all users.", ex);
    		throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
        NDPLogger.debug("UserDao.listUsers() Ended.");
        return returnedUsers;
    }
    
    // get the users that are created by a specified user
    public List<UserAccountModel> listCreatedByUsers(Integer userId) throws NDPException {
    	NDPLogger.debug("UserDao.listCreatedByUsers() Started.");
        // Stays null only when the result-size catch below fires; every other failure is rethrown.
        List<UserAccountModel> returnedUsers = null;
        
        
        // Same select, joins and status filters as listUsers, plus CREATED_BY = ? bound to userId.
        // Example: userId 42 returns the approved, unrejected, undeleted users whose CREATED_BY is
        // 42. A null userId is bound as SQL NULL, and CREATED_BY = NULL is never true, so the list
        // comes back empty.
        String sqlQuery = new StringBuilder()
        		.append("SELECT u.*,")
        		.append(Defines.DB_TABLE_NAME.ADM_B2B_ENTITY).append(".").append(Defines.DB_COL_NAME.ENTITY_NAME)
        		.append(",").append(Defines.DB_TABLE_NAME.ADM_B2B_ENTITY).append(".").append(Defines.DB_COL_NAME.IS_INTERNAL)
        		.append(" , u1.").append(Defines.DB_COL_NAME.USER_NAME).append(" as CREATED_BY_USER_NAME")
        		.append(" , u2.").append(Defines.DB_COL_NAME.USER_NAME).append(" as LAST_MODIFIED_BY_USER_NAME")
        		.append(" , u3.").append(Defines.DB_COL_NAME.USER_NAME).append(" as APPROVED_BY_USER_NAME")
        		.append(" ,").append(Defines.DB_TABLE_NAME.LK_USER_ROLES).append(".").append(Defines.DB_COL_NAME.LABEL)
        		.append(" as ROLE_LABEL")
        		.append(" FROM ").append(Defines.DB_TABLE_NAME.USERS).append(" u")
        		.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.ADM_B2B_ENTITY)
        		.append(" ON u.").append(Defines.DB_COL_NAME.ENTITY_ID).append(" = ")
        		.append(Defines.DB_TABLE_NAME.ADM_B2B_ENTITY).append(".").append(Defines.DB_COL_NAME.ENTITY_ID)
        		.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.USERS).append(" u1 ")
        		.append(" ON u.").append(Defines.DB_COL_NAME.CREATED_BY).append(" = ")
				.append(" u1.").append(Defines.DB_COL_NAME.ID)
				.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.USERS).append(" u2 ")
				.append(" ON u.").append(Defines.DB_COL_NAME.LAST_MODIFIED_BY).append(" = ")
				.append("u2.").append(Defines.DB_COL_NAME.ID)
				.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.USERS).append(" u3 ")
				.append(" ON u.").append(Defines.DB_COL_NAME.APPROVED_BY).append(" = ")
				.append("u3.").append(Defines.DB_COL_NAME.ID)
				.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.LK_USER_ROLES)
				.append(" ON u.").append(Defines.DB_COL_NAME.ROLE).append(" = ")
				.append(Defines.DB_TABLE_NAME.LK_USER_ROLES).append(".").append(Defines.DB_COL_NAME.ID)
				.append(" WHERE (u.").append(Defines.DB_COL_NAME.SIGNUP_STATUS).append(" = ").append(Defines.APPROVE_SIGNUP_STATUS.APPROVED)
				.append(" OR u.").append(Defines.DB_COL_NAME.SIGNUP_STATUS).append(" IS NULL)")
        		.append(" AND u.").append(Defines.DB_COL_NAME.REJECTION_REASON).append(" IS NULL")
				.append(" AND u.").append(Defines.DB_COL_NAME.CREATED_BY).append(" = ?")
				.append(" AND (u.").append(Defines.DB_COL_NAME.IS_DELETED).append(" IS NULL")
				.append(" OR u.").append(Defines.DB_COL_NAME.IS_DELETED).append("=0)")
				.toString();
        
        NDPLogger.debug("Query ["+sqlQuery+"].");

		try {
            // The explicit Types.INTEGER lets a null userId be set as a typed SQL NULL.
            returnedUsers = jdbcTemplate.query(sqlQuery,
            		new Object[] { userId }, new int[] { Types.INTEGER },
            		new BeanPropertyRowMapper<>(UserAccountModel.class));
		}
		catch (IncorrectResultSizeDataAccessException ex) {
		    // This catch has to come before DataAccessException, its superclass, or Java rejects
		    // it as unreachable. It only logs, so the method then returns null instead of a list.
		    NDPLogger.error("IncorrectResultSizeDataAccessException encountered while fetching users created by user with id:" + userId, ex);
		}
		catch (DataAccessException ex) {
		    NDPLogger.error("DataAccessException encountered while fetching all users.", ex);
			// A database failure here is reported as NO_DATA_FOUND, whereas listUsers reports the
			// same exception type as GENERAL_ERROR.
			throw new NDPException(ErrorCodes.NO_DATA_FOUND, ex);
		}
		catch (Exception ex) {
		    NDPLogger.error("Exception encountered while fetching all users.", ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		NDPLogger.debug("UserDao.listCreatedByUsers() Ended.");
		// null here means the result-size catch fired; otherwise this is the query's list,
		// possibly empty.
		return returnedUsers;
    }
    
    // get the users created by users of a specified entity
    public List<UserAccountModel> listUsersByEntity(Integer entityId) throws NDPException {
    	NDPLogger.debug("UserDao.listUsersByEntity() Started.");
        List<UserAccountModel> returnedUsers = null;
        
        // Filters on who created each user, not on the user's own entity: CREATED_BY must be the
        // ID of some USERS row whose ENTITY_ID equals the bound value. Example: if users 10 and 11
        // belong to entity 7, entityId 7 returns the users created by 10 or 11, even those whose
        // own ENTITY_ID differs, and leaves out entity-7 users created by someone outside it. The
        // inner select does not check IS_DELETED, so users created by a soft-deleted member still
        // count.
        String sqlQuery = new StringBuilder()
              		.append("SELECT u.*,")
            		.append(Defines.DB_TABLE_NAME.ADM_B2B_ENTITY).append(".").append(Defines.DB_COL_NAME.ENTITY_NAME)
            		.append(",").append(Defines.DB_TABLE_NAME.ADM_B2B_ENTITY).append(".").append(Defines.DB_COL_NAME.IS_INTERNAL)
            		.append(" , u1.").append(Defines.DB_COL_NAME.USER_NAME).append(" as CREATED_BY_USER_NAME")
            		.append(" , u2.").append(Defines.DB_COL_NAME.USER_NAME).append(" as LAST_MODIFIED_BY_USER_NAME")
            		.append(" , u3.").append(Defines.DB_COL_NAME.USER_NAME).append(" as APPROVED_BY_USER_NAME")
            		.append(" ,").append(Defines.DB_TABLE_NAME.LK_USER_ROLES).append(".").append(Defines.DB_COL_NAME.LABEL)
            		.append(" as ROLE_LABEL")
            		.append(" FROM ").append(Defines.DB_TABLE_NAME.USERS).append(" u")
            		.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.ADM_B2B_ENTITY)
            		.append(" ON u.").append(Defines.DB_COL_NAME.ENTITY_ID).append(" = ")
            		.append(Defines.DB_TABLE_NAME.ADM_B2B_ENTITY).append(".").append(Defines.DB_COL_NAME.ENTITY_ID)
            		.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.USERS).append(" u1 ")
            		.append(" ON u.").append(Defines.DB_COL_NAME.CREATED_BY).append(" = ")
    				.append(" u1.").append(Defines.DB_COL_NAME.ID)
    				.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.USERS).append(" u2 ")
    				.append(" ON u.").append(Defines.DB_COL_NAME.LAST_MODIFIED_BY).append(" = ")
    				.append("u2.").append(Defines.DB_COL_NAME.ID)
    				.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.USERS).append(" u3 ")
    				.append(" ON u.").append(Defines.DB_COL_NAME.APPROVED_BY).append(" = ")
    				.append("u3.").append(Defines.DB_COL_NAME.ID)
            		.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.LK_USER_ROLES)
            		.append(" ON u.").append(Defines.DB_COL_NAME.ROLE).append(" = ")
            		.append(Defines.DB_TABLE_NAME.LK_USER_ROLES).append(".").append(Defines.DB_COL_NAME.ID)
            		.append(" WHERE (u.").append(Defines.DB_COL_NAME.SIGNUP_STATUS).append(" = ").append(Defines.APPROVE_SIGNUP_STATUS.APPROVED)
            		.append(" OR u.").append(Defines.DB_COL_NAME.SIGNUP_STATUS).append(" IS NULL)")
            		.append(" AND u.").append(Defines.DB_COL_NAME.REJECTION_REASON).append(" IS NULL")
            		.append(" AND u.").append(Defines.DB_COL_NAME.CREATED_BY).append(" IN (SELECT ").append(Defines.DB_COL_NAME.ID).append(" FROM ")
                    .append(Defines.DB_TABLE_NAME.USERS).append(" WHERE ").append(Defines.DB_COL_NAME.ENTITY_ID).append(" =?) ")
                    .append(" AND (u.").append(Defines.DB_COL_NAME.IS_DELETED).append(" IS NULL")
					.append(" OR u.").append(Defines.DB_COL_NAME.IS_DELETED).append("=0)")
           			.toString();

      
        NDPLogger.debug("Query ["+sqlQuery+"].");
        // The bound entity ID is logged separately because the SQL text shows only its
        // placeholder.
        NDPLogger.debug("Values ["+entityId+"].");

		try {
            returnedUsers = jdbcTemplate.query(sqlQuery,
            		 new Object[] { entityId }, new int[] { Types.INTEGER },
            		new BeanPropertyRowMapper<>(UserAccountModel.class));
		}
		catch (IncorrectResultSizeDataAccessException ex) {
            // Logged and swallowed; the method then returns null rather than a list.
            NDPLogger.error("IncorrectResultSizeDataAccessException encountered while fetching users with entityid:" + entityId, ex);
		}
		catch (DataAccessException ex) {
            NDPLogger.error("DataAccessException encountered while fetching all users.", ex);
			// Reported as NO_DATA_FOUND, the same as in listCreatedByUsers.
			throw new NDPException(ErrorCodes.NO_DATA_FOUND, ex);
		}
		catch (Exception ex) {
            NDPLogger.error("Exception encountered while fetching all users.", ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		NDPLogger.debug("UserDao.listUsersByEntity() Ended.");
		return returnedUsers;
    }
        
    // get all ldap usernames
    public List<String> listLdapUsernames() throws NDPException {
    	NDPLogger.debug("UserDao.listLdapUsernames() Started.");
        List<String> returnedLdapUsers = null;
        // Reads a table named directly in the string rather than through Defines, selecting
        // USERNAME as its only column.
        String sqlQuery = "SELECT USERNAME FROM ADM_INTERNAL_USERS";
        NDPLogger.debug("Query ["+sqlQuery+"].");
		try {
            // queryForList with String.class expects exactly one column per row and returns each
            // value as a String; an empty table gives an empty list.
            returnedLdapUsers = jdbcTemplate.queryForList(sqlQuery, String.class);
		}
		catch (IncorrectResultSizeDataAccessException ex) {
            // Only logged, so the method returns null in this case.
            NDPLogger.error("IncorrectResultSizeDataAccessException encountered while fetching ldapusers", ex);
		}
		catch (DataAccessException ex) {
            NDPLogger.error("DataAccessException encountered while fetching LDAP users.", ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		catch (Exception ex) {
			NDPLogger.error("Exception encountered while fetching LDAP users.", ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		NDPLogger.debug("UserDao.listLdapUsernames() Ended.");
		return returnedLdapUsers;
    }
    
    //************* GETTERS

	// get user with ID
	public UserAccountModel getUserByUserId(Integer id) throws NDPException{
		
		NDPLogger.debug("UserDao.getUserByUserId() Started.");
		UserAccountModel returnedUser = null;

		// Same joins and extra columns as the list queries, but keyed only on ID and the
		// soft-delete flag. Signup status and rejection reason are not checked, so a user is found
		// whatever its signup state.
		String sqlQuery = "SELECT u.*,"
				+ Defines.DB_TABLE_NAME.ADM_B2B_ENTITY + "." + Defines.DB_COL_NAME.ENTITY_NAME + ","+ Defines.DB_TABLE_NAME.ADM_B2B_ENTITY + "." + Defines.DB_COL_NAME.IS_INTERNAL +" ,"
				+ "u1." + Defines.DB_COL_NAME.USER_NAME + " as CREATED_BY_USER_NAME ,"
				+ "u2." + Defines.DB_COL_NAME.USER_NAME + " as LAST_MODIFIED_BY_USER_NAME ,"
				+ "u3." + Defines.DB_COL_NAME.USER_NAME + " as APPROVED_BY_USER_NAME ,"
				+ Defines.DB_TABLE_NAME.LK_USER_ROLES + "." + Defines.DB_COL_NAME.LABEL + " as ROLE_LABEL"
		 		+ " FROM " + Defines.DB_TABLE_NAME.USERS +" u"
				+ " LEFT JOIN " + Defines.DB_TABLE_NAME.ADM_B2B_ENTITY
				+ " ON u." + Defines.DB_COL_NAME.ENTITY_ID + " = "
				+ Defines.DB_TABLE_NAME.ADM_B2B_ENTITY + "." + Defines.DB_COL_NAME.ENTITY_ID
				+ " LEFT JOIN " + Defines.DB_TABLE_NAME.USERS + " u1"
				+ " ON u." + Defines.DB_COL_NAME.CREATED_BY+ " = "
				+ "u1." + Defines.DB_COL_NAME.ID
				+ " LEFT JOIN " + Defines.DB_TABLE_NAME.USERS + " u2"
				+ " ON u." + Defines.DB_COL_NAME.LAST_MODIFIED_BY + " = "
				+ "u2." + Defines.DB_COL_NAME.ID
				+ " LEFT JOIN " + Defines.DB_TABLE_NAME.USERS + " u3"
				+ " ON u." + Defines.DB_COL_NAME.APPROVED_BY+ " = "
				+ "u3." + Defines.DB_COL_NAME.ID
				+ " LEFT JOIN " + Defines.DB_TABLE_NAME.LK_USER_ROLES
				+ " ON u." + Defines.DB_COL_NAME.ROLE+ " = "
				+ Defines.DB_TABLE_NAME.LK_USER_ROLES+ "." + Defines.DB_COL_NAME.ID
				+ " WHERE "
				+ "u."+ Defines.DB_COL_NAME.ID +"= ? "
				+ " AND (u.IS_DELETED IS NULL OR u.IS_DELETED=0)";

		NDPLogger.debug("Query ["+sqlQuery+"].");
		NDPLogger.debug("Values ["+id+"].");

		try{
			// queryForObject expects exactly one row. Zero rows raise
			// EmptyResultDataAccessException and several raise
			// IncorrectResultSizeDataAccessException, and the first catch takes both, because the
			// empty-result exception is a subclass of the size exception.
			returnedUser = jdbcTemplate.queryForObject(sqlQuery, new Object[] { id }, new int[] { Types.INTEGER },
					new BeanPropertyRowMapper<>(UserAccountModel.class));
		} catch (IncorrectResultSizeDataAccessException e) {
			NDPLogger.error("IncorrectResultSizeDataAccessException encountered while fetching user with id:" + id, e);
			// So an unknown or soft-deleted ID reaches the caller as NDPException with
			// NO_DATA_FOUND, never as a null return.
			throw new NDPException(ErrorCodes.NO_DATA_FOUND, e);
		} catch (DataAccessException e) {
			NDPLogger.error("DataAccessException encountered while fetching user with id:" + id, e);
			// Other database errors, such as SQL that does not parse because a constant names a
			// missing column, map to INVALID_DB_OPERATION_ERROR.
			throw new NDPException(ErrorCodes.INVALID_DB_OPERATION_ERROR, e);
		} catch (Exception e) {
			NDPLogger.error("Exception encountered while fetching user with id:" + id, e);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, e);
		}
		NDPLogger.debug("UserDao.getUserByUserId() Ended.");
		return  returnedUser;
	}

	// get user with ID, restricted by the requester's access level
	public UserAccountModel getUser(Integer id, Integer entityId, Integer userId, Integer accessLevel) throws NDPException {
	
		NDPLogger.debug("UserDao.getUser() Started.");
		UserAccountModel returnedUser = null;
		
		// Same select as getUserByUserId but without the entity's IS_INTERNAL column, so that
		// model property keeps its initial value. The base statement has one placeholder, for the
		// user ID, and accessLevelClause may add a second.
		String sqlQuery = "SELECT u.*,"
				+ Defines.DB_TABLE_NAME.ADM_B2B_ENTITY + "." + Defines.DB_COL_NAME.ENTITY_NAME + " ,"
				+ "u1." + Defines.DB_COL_NAME.USER_NAME + " as CREATED_BY_USER_NAME ,"
				+ "u2." + Defines.DB_COL_NAME.USER_NAME + " as LAST_MODIFIED_BY_USER_NAME ,"
				+ "u3." + Defines.DB_COL_NAME.USER_NAME + " as APPROVED_BY_USER_NAME ,"
				+ Defines.DB_TABLE_NAME.LK_USER_ROLES + "." + Defines.DB_COL_NAME.LABEL + " as ROLE_LABEL"
		 		+ " FROM " + Defines.DB_TABLE_NAME.USERS +" u"
				+ " LEFT JOIN " + Defines.DB_TABLE_NAME.ADM_B2B_ENTITY
				+ " ON u." + Defines.DB_COL_NAME.ENTITY_ID + " = "
				+ Defines.DB_TABLE_NAME.ADM_B2B_ENTITY + "." + Defines.DB_COL_NAME.ENTITY_ID
				+ " LEFT JOIN " + Defines.DB_TABLE_NAME.USERS + " u1"
				+ " ON u." + Defines.DB_COL_NAME.CREATED_BY+ " = "
				+ "u1." + Defines.DB_COL_NAME.ID
				+ " LEFT JOIN " + Defines.DB_TABLE_NAME.USERS + " u2"
				+ " ON u." + Defines.DB_COL_NAME.LAST_MODIFIED_BY + " = "
				+ "u2." + Defines.DB_COL_NAME.ID
				+ " LEFT JOIN " + Defines.DB_TABLE_NAME.USERS + " u3"
				+ " ON u." + Defines.DB_COL_NAME.APPROVED_BY+ " = "
				+ "u3." + Defines.DB_COL_NAME.ID
				+ " LEFT JOIN " + Defines.DB_TABLE_NAME.LK_USER_ROLES
				+ " ON u." + Defines.DB_COL_NAME.ROLE+ " = "
				+ Defines.DB_TABLE_NAME.LK_USER_ROLES+ "." + Defines.DB_COL_NAME.ID
				+ " WHERE "
				+ "u."+ Defines.DB_COL_NAME.ID +"= ?"
				+ " AND (u.IS_DELETED IS NULL OR u.IS_DELETED=0)";
		// Runs before the try, so an access level outside 1 to 3 escapes as NDPException with
		// ACCESS_LEVEL_ERROR, and a null level escapes as a NullPointerException from unboxing.
		// Neither passes through the catches below. Example: level 2 appends a condition on the
		// ENTITY_ID column with a second placeholder.
		sqlQuery+=accessLevelClause(accessLevel);
		
		NDPLogger.debug("Query ["+sqlQuery+"].");
		NDPLogger.debug("Values ["+id+", "+entityId+"].");
		
		try{
			// Each case binds as many values as the clause added: level 1 binds id then userId for
			// CREATED_BY, level 2 binds id then entityId, and level 3 binds id alone. Values
			// outside 1 to 3 never reach this switch because accessLevelClause has already thrown,
			// so the default branch, which would return null, does not run.
			switch(accessLevel) {
				case 1:
					returnedUser = jdbcTemplate.queryForObject(sqlQuery,
							new Object[] {id, userId},
							new int[] {Types.INTEGER, Types.INTEGER} ,new BeanPropertyRowMapper<>(UserAccountModel.class));
					break;
				// Example: id 5 with entityId 7 finds user 5 only if its ENTITY_ID is 7; any other
				// entity gives zero rows and the NoDataFoundException below.
				case 2:
					returnedUser = jdbcTemplate.queryForObject(sqlQuery, new Object[] {id, entityId}, new int[] {Types.INTEGER, Types.INTEGER},
							new BeanPropertyRowMapper<>(UserAccountModel.class));
					break;
				case 3:
					returnedUser = jdbcTemplate.queryForObject(sqlQuery, new Object[] {id}, new int[] {Types.INTEGER},
							new BeanPropertyRowMapper<>(UserAccountModel.class));
					break;
				default:
					break;
			}
		}  catch (EmptyResultDataAccessException ex) {
				// Zero rows mean the user is missing, soft-deleted or outside the requester's
				// scope. All three become NoDataFoundException without a log entry. Several rows
				// are an IncorrectResultSizeDataAccessException, which falls through to the next
				// catch.
				throw new NoDataFoundException(ErrorCodes.NO_DATA_FOUND, "No Data Found");
		}
		catch (DataAccessException ex) {
			NDPLogger.error("DataAccessException encountered while fetching user with id:[" + id+"] for user with id:["+entityId+"].", ex);
			throw new NDPException(ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
		}
		catch (Exception ex) {
			NDPLogger.error("Exception encountered while fetching user with id:[" + id+"] for user with id:["+entityId+"].", ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		NDPLogger.debug("UserDao.getUserWithSameEntityAsRequester() Ended.");
		return returnedUser;
	}

	// get user with ID created by a certain user
	public UserAccountModel getUserCreatedByRequester(Integer userToGetId, Integer requesterId) throws NDPException {
		
		NDPLogger.debug("UserDao.getUserWithSameEntityAsRequester() Started.");
		UserAccountModel returnedUser = null;

		// Same select as getUser, but the creator condition is fixed instead of chosen by access
		// level. Both values are bound as INTEGER, the target ID first and the requester second.
		String sqlQuery = "SELECT u.*,"
				+ Defines.DB_TABLE_NAME.ADM_B2B_ENTITY + "." + Defines.DB_COL_NAME.ENTITY_NAME + " ,"
				+ "u1." + Defines.DB_COL_NAME.USER_NAME + " as CREATED_BY_USER_NAME ,"
				+ "u2." + Defines.DB_COL_NAME.USER_NAME + " as LAST_MODIFIED_BY_USER_NAME ,"
				+ "u3." + Defines.DB_COL_NAME.USER_NAME + " as APPROVED_BY_USER_NAME ,"
				+ Defines.DB_TABLE_NAME.LK_USER_ROLES + "." + Defines.DB_COL_NAME.LABEL + " as ROLE_LABEL"
		 		+ " FROM " + Defines.DB_TABLE_NAME.USERS +" u"
				+ " LEFT JOIN " + Defines.DB_TABLE_NAME.ADM_B2B_ENTITY
				+ " ON u." + Defines.DB_COL_NAME.ENTITY_ID + " = "
				+ Defines.DB_TABLE_NAME.ADM_B2B_ENTITY + "." + Defines.DB_COL_NAME.ENTITY_ID
				+ " LEFT JOIN " + Defines.DB_TABLE_NAME.USERS + " u1"
				+ " ON u." + Defines.DB_COL_NAME.CREATED_BY+ " = "
				+ "u1." + Defines.DB_COL_NAME.ID
				+ " LEFT JOIN " + Defines.DB_TABLE_NAME.USERS + " u2"
				+ " ON u." + Defines.DB_COL_NAME.LAST_MODIFIED_BY + " = "
				+ "u2." + Defines.DB_COL_NAME.ID
				+ " LEFT JOIN " + Defines.DB_TABLE_NAME.USERS + " u3"
				+ " ON u." + Defines.DB_COL_NAME.APPROVED_BY+ " = "
				+ "u3." + Defines.DB_COL_NAME.ID
				+ " LEFT JOIN " + Defines.DB_TABLE_NAME.LK_USER_ROLES
				+ " ON u." + Defines.DB_COL_NAME.ROLE+ " = "
				+ Defines.DB_TABLE_NAME.LK_USER_ROLES+ "." + Defines.DB_COL_NAME.ID
				+ " WHERE "
				+ "u."+ Defines.DB_COL_NAME.ID +"= ?"
				+ " AND u." + Defines.DB_COL_NAME.CREATED_BY + "= ?"
				+ " AND (u.IS_DELETED IS NULL OR u.IS_DELETED=0)";
		
		NDPLogger.debug("Query ["+sqlQuery+"].");
		NDPLogger.debug("Values ["+userToGetId+", "+requesterId+"].");
		
		try{
			returnedUser = jdbcTemplate.queryForObject(sqlQuery,
							new Object[] {userToGetId, requesterId},
							new int[] {Types.INTEGER, Types.INTEGER} ,new BeanPropertyRowMapper<>(UserAccountModel.class));
		}
		catch (IncorrectResultSizeDataAccessException ex) {
			NDPLogger.error("IncorrectResultSizeDataAccessException encountered while fetching user with id:[" + userToGetId+"] for user with id:["+requesterId+"].", ex);
			// A nonexistent ID and a user created by someone else both give zero rows, so both
			// report AUTHORIZATION_ERROR. Example: user 9 created by user 3 and requested by user
			// 4 fails the same way as a user 99 that does not exist.
			throw new NDPException(ErrorCodes.AUTHORIZATION_ERROR, ex);
		}
		catch (DataAccessException ex) {
			NDPLogger.error("DataAccessException encountered while fetching user with id:[" + userToGetId+"] for user with id:["+requesterId+"].", ex);
			throw new NDPException(ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
		}
		catch (Exception ex) {
			NDPLogger.error("Exception encountered while fetching user with id:[" + userToGetId+"] for user with id:["+requesterId+"].", ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		NDPLogger.debug("UserDao.getUserWithSameEntityAsRequester() Ended.");
		return returnedUser;
	}

	// get user with username
	public UserAccountModel getUserByUsername(String userName) throws NDPException {
		NDPLogger.debug("UserDao.getUserByUsername() Started.");
		UserAccountModel returnedUser = null;
		
		try {
			// Built inside the try, so any failure while assembling the string is wrapped too.
			// Upper-casing both sides makes the match case-insensitive, so 'Admin' finds a stored
			// 'ADMIN'. Rows with APPROVED or PENDING signup status, or none, are accepted and
			// soft-deleted rows are skipped. Only plain USERS columns are read, with no joins.
			String sqlQuery = new StringBuilder()
					.append("SELECT * FROM ")
					.append(Defines.DB_TABLE_NAME.USERS)
					.append(" WHERE UPPER(").append(Defines.DB_TABLE_NAME.USERS).append(".").append(Defines.DB_COL_NAME.USER_NAME).append(") = UPPER(?)")
					.append(" AND (").append(Defines.DB_TABLE_NAME.USERS).append(".").append(Defines.DB_COL_NAME.SIGNUP_STATUS).append(" IN (").append(Defines.APPROVE_SIGNUP_STATUS.APPROVED).append(",").append(Defines.APPROVE_SIGNUP_STATUS.PENDING).append(")")
					.append(" OR ").append(Defines.DB_TABLE_NAME.USERS).append(".").append(Defines.DB_COL_NAME.SIGNUP_STATUS).append(" IS NULL )")
					.append(" AND (").append(Defines.DB_TABLE_NAME.USERS).append(".").append(Defines.DB_COL_NAME.IS_DELETED).append(" IS NULL")
					.append(" OR ").append(Defines.DB_TABLE_NAME.USERS).append(".").append(Defines.DB_COL_NAME.IS_DELETED).append("=0)")
					.toString();
			// The username is bound as NVARCHAR, not concatenated into the SQL.
			returnedUser= jdbcTemplate.queryForObject(sqlQuery,new Object[]{userName}, new int[] {Types.NVARCHAR} ,
					new BeanPropertyRowMapper<>(UserAccountModel.class));

		} catch (IncorrectResultSizeDataAccessException ex) {
			// Zero or several matches end here and are only logged, so the method returns null and
			// callers must treat null as not found. One way to get several matches is two live
			// rows whose usernames differ only in case.
			NDPLogger.error("IncorrectResultSizeDataAccessException encountered while fetching user with username ["+userName+"].", ex);
		}
		catch (DataAccessException ex) {
			NDPLogger.error("DataAccessException encountered while fetching user with username ["+userName+"].", ex);
			throw new NDPException(ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
		}
		catch (Exception ex) {
			NDPLogger.error("Exception encountered while fetching user with username ["+userName+"].", ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		NDPLogger.debug("UserDao.getUserByUsername() Ended.");
		return returnedUser;
		
	}
	
	// get user with email
	public UserAccountModel getUserByEmail(String email) throws NDPException {
		NDPLogger.debug("UserDao.getUserByEmail() Started.");
		UserAccountModel result = null;
		// Uses an INNER JOIN with the entity table, so a user whose ENTITY_ID matches no entity
		// row is not found at all. The email comparison ignores case, and signup status is not
		// checked.
		String sqlQuery = "SELECT "+Defines.DB_TABLE_NAME.USERS+".*,"+Defines.DB_TABLE_NAME.ADM_B2B_ENTITY+"."+Defines.DB_COL_NAME.ENTITY_NAME+","
				+ Defines.DB_TABLE_NAME.ADM_B2B_ENTITY+"."+Defines.DB_COL_NAME.IS_INTERNAL 
				+ " FROM "+Defines.DB_TABLE_NAME.USERS
				+ " INNER JOIN "+Defines.DB_TABLE_NAME.ADM_B2B_ENTITY+" ON "+Defines.DB_TABLE_NAME.USERS+"."+Defines.DB_COL_NAME.ENTITY_ID+" = "
				+ Defines.DB_TABLE_NAME.ADM_B2B_ENTITY+"."+Defines.DB_COL_NAME.ENTITY_ID
				+ " WHERE UPPER("+Defines.DB_TABLE_NAME.USERS+".EMAIL) = UPPER(?)"
				+ " AND (" + Defines.DB_TABLE_NAME.USERS + "." + Defines.DB_COL_NAME.IS_DELETED + " IS NULL OR "
				+ Defines.DB_TABLE_NAME.USERS + "." + Defines.DB_COL_NAME.IS_DELETED + "=0)";
		
		try {
			result = jdbcTemplate.queryForObject(sqlQuery,new Object[]{email}, new int[]{Types.NVARCHAR} , new BeanPropertyRowMapper<>(UserAccountModel.class));
		} catch (IncorrectResultSizeDataAccessException ex) {
			// Zero or several matches are logged and the method returns null, whereas
			// getUserAccountByEmail throws NO_DATA_FOUND for the same cases.
			NDPLogger.error("IncorrectResultSizeDataAccessException encountered while fetching user with email ["+email+"].", ex);
		}
		catch (DataAccessException ex) {
			NDPLogger.error("DataAccessException encountered while fetching user with email ["+email+"].", ex);
			throw new NDPException(ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
		}
		catch (Exception ex) {
			NDPLogger.error("Exception encountered while fetching user with email ["+email+"].", ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		NDPLogger.debug("UserDao.getUserByEmail() Ended.");
		return result;
	}
	
	// get user with MSISDN
	public UserAccountModel getUserByMsisdn(String msisdn) throws NDPException {
		NDPLogger.debug("UserDao.getUserByMsisdn() Started.");
		UserAccountModel result = null;
		
		// Same shape as getUserByEmail, but MSISDN is compared exactly, without UPPER.
		String sqlQuery = "SELECT "+Defines.DB_TABLE_NAME.USERS+".*,"+Defines.DB_TABLE_NAME.ADM_B2B_ENTITY+"."+Defines.DB_COL_NAME.ENTITY_NAME+","
				+ Defines.DB_TABLE_NAME.ADM_B2B_ENTITY+"."+Defines.DB_COL_NAME.IS_INTERNAL 
				+ " FROM "+Defines.DB_TABLE_NAME.USERS
				+ " INNER JOIN "+Defines.DB_TABLE_NAME.ADM_B2B_ENTITY+" ON "+Defines.DB_TABLE_NAME.USERS+"."+Defines.DB_COL_NAME.ENTITY_ID+" = "
				+ Defines.DB_TABLE_NAME.ADM_B2B_ENTITY+"."+Defines.DB_COL_NAME.ENTITY_ID
				+ " WHERE "+Defines.DB_TABLE_NAME.USERS+".MSISDN = ?"
				+ " AND (" + Defines.DB_TABLE_NAME.USERS + "." + Defines.DB_COL_NAME.IS_DELETED + " IS NULL OR "
				+ Defines.DB_TABLE_NAME.USERS + "." + Defines.DB_COL_NAME.IS_DELETED + "=0)";
		
		try {
			result = jdbcTemplate.queryForObject(sqlQuery,new Object[]{msisdn}, new int[]{Types.NVARCHAR} , new BeanPropertyRowMapper<>(UserAccountModel.class));
		} catch (IncorrectResultSizeDataAccessException ex) {
			// Logged only, so none or several matches return null.
			NDPLogger.error("IncorrectResultSizeDataAccessException encountered while fetching user with msisdn ["+msisdn+"].", ex);
		}
		catch (DataAccessException ex) {
			NDPLogger.error("DataAccessException encountered while fetching user with msisdn ["+msisdn+"].", ex);
			throw new NDPException(ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
		}
		catch (Exception ex) {
			NDPLogger.error("Exception encountered while fetching user with msisdn ["+msisdn+"].", ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		NDPLogger.debug("UserDao.getUserByMsisdn() Ended.");
		return result;
	}
	
	//*********************** CREATE
	// create new user
	public Integer createUser(UserAccountModel userDto) throws NDPException {
		NDPLogger.debug("UserDao.createUser() Started.");
		int creationResult = -1;
		// ID comes from USER_ID_SEQ.nextval, PASSWORD_CDATE and CREATION_DATE from the database's
		// systimestamp, and IS_DELETED is fixed at 0, so the model's values for those fields are
		// ignored. The fifteen placeholders follow column order: ten from USER_NAME to
		// SIGNUP_STATUS, then IS_ACTIVE, IS_LDAP_USER, NEEDS_APPROVAL, CAN_ADD_FAKE_SENDER and
		// CREATED_BY. A new column must go into both lists, and the argument array, at the same
		// position.
		String sqlQuery = "INSERT INTO USERS( ID,USER_NAME,FNAME, LNAME, MSISDN, PASSWORD, ROLE, ADDRESS, EMAIL, ENTITY_ID,"
				+ " SIGNUP_STATUS, PASSWORD_CDATE, IS_ACTIVE, IS_LDAP_USER, NEEDS_APPROVAL, CAN_ADD_FAKE_SENDER, CREATED_BY,"
				+ " CREATION_DATE, IS_DELETED) "
				+ "VALUES (" 
				+ "USER_ID_SEQ.nextval , ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, systimestamp, ?, ?, ?, ?, ?, systimestamp,0) ";
		
		NDPLogger.debug("Query ["+sqlQuery+"].");
		// The password appears as **** in the log; the real value is still bound below.
		NDPLogger.debug("Values ["+userDto.getUserName()+", "+userDto.getfName()+", "+userDto.getlName()+","
				+userDto.getMsisdn()+", "+"****"+", "+userDto.getRole()+", "
				+userDto.getAddress()+", "+userDto.getEmail()+", "+userDto.getEntityId()+", "+userDto.getSignupStatus()+", "
				+userDto.getIsActive()+", "+userDto.getIsLdapUser()+", "+userDto.getNeedsApproval()+", "+userDto.getCanAddFakeSender()+", "+userDto.getCreatedBy()+"].");

		try {
			// Bound without explicit SQL types, so the JDBC driver infers each type from the Java
			// value. The return value is the affected-row count, 1 after a successful insert, not
			// the ID drawn from the sequence; learning that ID takes a separate lookup.
			creationResult = jdbcTemplate.update(sqlQuery,
					new Object[] { userDto.getUserName(), userDto.getfName(), userDto.getlName(), userDto.getMsisdn(),
							userDto.getPassword(), userDto.getRole(), userDto.getAddress(), userDto.getEmail(),
							userDto.getEntityId(), userDto.getSignupStatus(), userDto.getIsActive(), userDto.getIsLdapUser() ,userDto.getNeedsApproval(), userDto.getCanAddFakeSender(), userDto.getCreatedBy() });
		} catch (DataAccessException ex) {
			NDPLogger.error("DataAccessException encountered while creating user with username["
					+ userDto.getUserName()+"].", ex);
			throw new NDPException(ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
		} catch (Exception ex) {
			NDPLogger.error("Exception encountered while creating user with username[" + userDto.getUserName()+"].",
					ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		NDPLogger.debug("UserDao.createUser() Ended.");
		return creationResult;
	}
	
	
	//***************************** UPDATE
	// update user (super)
	public Integer updateUser(UserAccountModel userDto) throws NDPException {
		NDPLogger.debug("UserDao.updateUser() Started.");
		int result = -1;
		// Overwrites the profile fields of the row with the given ID and stamps
		// LAST_MODIFICATION_DATE from systimestamp. USER_NAME, PASSWORD, SIGNUP_STATUS and
		// CREATED_BY are left alone. No ownership condition applies here, unlike
		// updateUserCreatedBy and updateUserSameEntity.
		String sqlQuery = "UPDATE USERS SET"
				+" FNAME= ?,"
				+" LNAME= ?,"
				+" MSISDN= ?,"
				+" ROLE= ?,"
				+" ADDRESS= ?,"
				+" EMAIL= ?,"
				+" ENTITY_ID= ?,"
				+" IS_ACTIVE= ?,"
				+" IS_LDAP_USER= ?,"
				+" NEEDS_APPROVAL= ?,"
				+" CAN_ADD_FAKE_SENDER= ?,"
				+" LAST_MODIFIED_BY= ? , LAST_MODIFICATION_DATE= systimestamp"
				+" WHERE "+Defines.DB_COL_NAME.ID+"= ?"
				+" AND (" + Defines.DB_COL_NAME.IS_DELETED + " IS NULL OR "
				+ Defines.DB_COL_NAME.IS_DELETED + "=0)";

		NDPLogger.debug("Query ["+sqlQuery+"].");
		NDPLogger.debug("Values ["+userDto.getfName()+", "+userDto.getlName()+","+userDto.getMsisdn()+", "
				+userDto.getRole()+", "+userDto.getAddress()+", "+userDto.getEmail()+", "+userDto.getEntityId()+", "
				+userDto.getIsActive()+", "+userDto.getIsLdapUser()+", "+userDto.getNeedsApproval()+", "+userDto.getCanAddFakeSender()
				+", "+userDto.getLastModifiedBy()+", "+userDto.getId()+"].");
		
		try {
			// Thirteen values are bound in SET order, followed by the ID for the WHERE clause.
			// Every listed column is written, so a null property in userDto clears that column
			// rather than keeping the old value. Returns 1 on success, and 0 when the ID is
			// unknown or soft-deleted; 0 is not raised as an error.
			result = jdbcTemplate.update(sqlQuery,
					new Object[] { userDto.getfName(), userDto.getlName(),
							userDto.getMsisdn(), userDto.getRole(), userDto.getAddress(), userDto.getEmail(),
							userDto.getEntityId(), userDto.getIsActive(), userDto.getIsLdapUser(), userDto.getNeedsApproval(),
							userDto.getCanAddFakeSender(), userDto.getLastModifiedBy(), userDto.getId() });
		} catch (DataAccessException ex) {
			NDPLogger.error("DataAccessException encountered while updating user with id["
					+ userDto.getId()+"] and username["+userDto.getUserName()+"].", ex);
			throw new NDPException(ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
		} catch (Exception ex) {
			NDPLogger.error("Exception encountered while updating user with id["+ userDto.getId()+
					"] and username["+userDto.getUserName() + "].", ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		NDPLogger.debug("UserDao.updateUser() Ended.");
		return result;
	}
	/**
	 * Same update as updateUser, but only when the row's CREATED_BY equals creatorId, which is
	 * bound last after the ID. A return of 0 covers a missing ID, a soft-deleted row and a row
	 * created by someone else. Example: user 9 was created by user 3, so creatorId 4 yields 0.
	 */
	public Integer updateUserCreatedBy(UserAccountModel userDto,Integer creatorId) throws NDPException {
		NDPLogger.debug("UserDao.updateUserCreatedBy() Started.");
		int result = -1;
		String sqlQuery = "UPDATE USERS SET"
				+" FNAME= ?,"
				+" LNAME= ?,"
				+" MSISDN= ?,"
				+" ROLE= ?,"
				+" ADDRESS= ?,"
				+" EMAIL= ?,"
				+" ENTITY_ID= ?,"
				+" IS_ACTIVE= ?,"
				+" IS_LDAP_USER= ?,"
				+" NEEDS_APPROVAL= ?,"
				+" CAN_ADD_FAKE_SENDER= ?,"
				+" LAST_MODIFIED_BY= ? , LAST_MODIFICATION_DATE= systimestamp"
				+" WHERE "+Defines.DB_COL_NAME.ID+"= ?"
				+" AND "+Defines.DB_COL_NAME.CREATED_BY+"= ?"
				+" AND (" + Defines.DB_COL_NAME.IS_DELETED + " IS NULL OR "
				+ Defines.DB_COL_NAME.IS_DELETED + "=0)";
		
		 
		NDPLogger.debug("Query ["+sqlQuery+"].");
		NDPLogger.debug("Values ["+userDto.getfName()+", "+userDto.getlName()+","+userDto.getMsisdn()+", "
				+userDto.getRole()+", "+userDto.getAddress()+", "+userDto.getEmail()+", "+userDto.getEntityId()+", "
				+userDto.getIsActive()+", "+userDto.getIsLdapUser()+", "+userDto.getNeedsApproval()+", "+userDto.getCanAddFakeSender()
				+", "+userDto.getLastModifiedBy()+", "+userDto.getId()+","+creatorId+"].");

		try {
			result = jdbcTemplate.update(sqlQuery,
					new Object[] { userDto.getfName(), userDto.getlName(),
							userDto.getMsisdn(), userDto.getRole(), userDto.getAddress(), userDto.getEmail(),
							userDto.getEntityId(), userDto.getIsActive(), userDto.getIsLdapUser(), userDto.getNeedsApproval(),
							userDto.getCanAddFakeSender(), userDto.getLastModifiedBy(), userDto.getId(), creatorId });
		} catch (DataAccessException ex) {
			NDPLogger.error("DataAccessException encountered while updating user with id["
					+ userDto.getId()+"] and username["+userDto.getUserName()+"].", ex);
			throw new NDPException(ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
		}
		catch (Exception ex) {
			NDPLogger.error("Exception encountered while updating user with id[" + userDto.getId()+
					"] and username["+userDto.getUserName()+"].", ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		NDPLogger.debug("UserDao.updateUserCreatedBy() Ended.");
		return result;
		
	}
	/**
	 * Same update as updateUser, but only when the row's current ENTITY_ID equals entityId. The
	 * WHERE clause tests the value before the update, while SET writes userDto's entityId, so a
	 * call can move a user out of the checked entity. Example: stored ENTITY_ID 7, entityId 7 and
	 * a userDto entity of 8 updates the row and leaves the user in entity 8.
	 */
	public Integer updateUserSameEntity(UserAccountModel userDto,Integer entityId) throws NDPException {
		NDPLogger.debug("UserDao.updateUserSameEntity() Started.");
		int result = -1;
		String sqlQuery = "UPDATE USERS SET"
				+" FNAME= ?,"
				+" LNAME= ?,"
				+" MSISDN= ?,"
				+" ROLE= ?,"
				+" ADDRESS= ?,"
				+" EMAIL= ?,"
				+" ENTITY_ID= ?,"
				+" IS_ACTIVE= ?,"
				+" IS_LDAP_USER= ?,"
				+" NEEDS_APPROVAL= ?,"
				+" CAN_ADD_FAKE_SENDER= ?,"
				+" LAST_MODIFIED_BY= ? , LAST_MODIFICATION_DATE= systimestamp"
				+" WHERE "+Defines.DB_COL_NAME.ID+"= ?"
				+" AND "+Defines.DB_COL_NAME.ENTITY_ID+"= ? "
				+" AND (" + Defines.DB_COL_NAME.IS_DELETED + " IS NULL OR "
				+ Defines.DB_COL_NAME.IS_DELETED + "=0)";
		
		NDPLogger.debug("Query ["+sqlQuery+"].");
		NDPLogger.debug("Values ["+userDto.getfName()+", "+userDto.getlName()+","+userDto.getMsisdn()+", "
				+userDto.getRole()+", "+userDto.getAddress()+", "+userDto.getEmail()+", "+userDto.getEntityId()+", "
				+userDto.getIsActive()+", "+userDto.getIsLdapUser()+", "+userDto.getNeedsApproval()+", "+userDto.getCanAddFakeSender()
				+", "+userDto.getLastModifiedBy()+", "+userDto.getId()+","+entityId+"].");		

		try {
			result = jdbcTemplate.update(sqlQuery,
					new Object[] { userDto.getfName(), userDto.getlName(),
							userDto.getMsisdn(), userDto.getRole(), userDto.getAddress(), userDto.getEmail(),
							userDto.getEntityId(), userDto.getIsActive(), userDto.getIsLdapUser(), userDto.getNeedsApproval(),
							userDto.getCanAddFakeSender(), userDto.getLastModifiedBy(), userDto.getId(),entityId });
		} catch (DataAccessException ex) {
			NDPLogger.error("DataAccessException encountered while updating user with id["
					+ userDto.getId()+"] and username["+userDto.getUserName()+"].", ex);
			throw new NDPException(ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
		}
		catch (Exception ex) {
			NDPLogger.error("Exception encountered while updating user with id[" + userDto.getId()+
					"] and username["+userDto.getUserName()+"].", ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		NDPLogger.debug("UserDao.updateUserSameEntity() Ended.");
		return result;
	}
	// update user self
	public Integer updateSelf(UserAccountModel userToUpdate) throws NDPException {
		NDPLogger.debug("UserDao.updateSelf() Started.");
		int result = -1;

		// Limited to the contact fields MSISDN, ADDRESS and EMAIL plus the modification stamp;
		// name, role, entity and flags stay as they are. Returns 0 for an unknown or soft-deleted
		// ID.
		String sqlQuery ="UPDATE USERS SET"
				+" MSISDN= ?,"
				+" ADDRESS= ?,"
				+" EMAIL= ?,"
				+"LAST_MODIFIED_BY= ?"
				+",LAST_MODIFICATION_DATE= systimestamp"
				+" WHERE "+Defines.DB_COL_NAME.ID+"= ?"
				+" AND (" + Defines.DB_COL_NAME.IS_DELETED + " IS NULL OR "
				+ Defines.DB_COL_NAME.IS_DELETED + "=0)";

		try {
			NDPLogger.debug("Query ["+sqlQuery+"].");
			NDPLogger.debug("Values ["+userToUpdate.getMsisdn()+", "+userToUpdate.getAddress()+", "
					+userToUpdate.getEmail()+", "+userToUpdate.getLastModifiedBy() +", "+userToUpdate.getId()+"].");
			
			// Values follow the SET order, with the ID last for the WHERE clause.
			result = jdbcTemplate.update(sqlQuery, new Object[] {	userToUpdate.getMsisdn(),userToUpdate.getAddress(),
							userToUpdate.getEmail(),userToUpdate.getLastModifiedBy(), userToUpdate.getId() });
		} catch (DataAccessException e) {
			NDPLogger.error("DataAccessException encountered while updating user with id["+userToUpdate.getId()+"].");
			throw new NDPException(ErrorCodes.INVALID_DB_OPERATION_ERROR, e);
		} catch (Exception e) {
			NDPLogger.error("Exception encountered while updating user with id["+userToUpdate.getId()+"].");
			throw new NDPException(ErrorCodes.GENERAL_ERROR, e);
		}
		NDPLogger.debug("UserDao.updateSelf() Ended.");
		return result;
	}
	
	//**************** DELETE
	// delete user
	public Integer deleteUser(Integer id) throws NDPException {
		NDPLogger.debug("UserDao.deleteUser() Started.");
		int result = -1;
		// Soft delete: the row stays in USERS with IS_DELETED = 1 and drops out of the queries
		// that filter on that flag. The WHERE clause has no IS_DELETED check, so deleting an
		// already deleted user still returns 1, while an unknown ID returns 0.
		String sqlQuery = "UPDATE USERS SET IS_DELETED = 1  WHERE ID=?";
		NDPLogger.debug("Query ["+sqlQuery+"].");
		NDPLogger.debug("Values ["+id+"].");
		try {
			result = jdbcTemplate.update(sqlQuery, new Object[] { id });
		} catch (DataAccessException ex) {
			NDPLogger.error("DataAccessException encountered while deleting user with id: [" + id+"]", ex);
			throw new NDPException(ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
		}
		catch (Exception ex) {
			NDPLogger.error("Exception encountered while deleting user with id: [" + id+"]", ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		NDPLogger.debug("UserDao.deleteUser() Ended.");
		return result;
	}
	/**
	 * Soft-deletes the user only when its creator belongs to entityId. This is checked through the
	 * subquery on CREATED_BY, not through the target's own ENTITY_ID. Example: user 12 created by
	 * user 10 of entity 7 is deleted for entityId 7 and left untouched for entityId 8, which
	 * returns 0.
	 */
	public Integer deleteSameEntityUser(Integer userToDeleteId, Integer entityId) throws NDPException {
		NDPLogger.debug("UserDao.deleteSameEntityUser() Started.");
		int result = -1;
		String sqlQuery = "UPDATE USERS SET IS_DELETED = 1 "
				+ " WHERE ID=? "
				+ "AND USERS.CREATED_BY IN (SELECT ID FROM USERS WHERE ENTITY_ID=?)";
		NDPLogger.debug("Query ["+sqlQuery+"].");
		NDPLogger.debug("Values ["+userToDeleteId+", "+entityId+"].");
		try {
			// A blocked or unknown delete comes back as a count of 0, not as an exception.
			result = jdbcTemplate.update(sqlQuery, new Object[] { userToDeleteId,entityId});
		} 
		catch (IncorrectResultSizeDataAccessException ex) {
			NDPLogger.error("IncorrectResultSizeDataAccessException encountered while deleting user with id ["+userToDeleteId+"] by user of entity["+entityId+"].", ex);
			throw new NDPException(ErrorCodes.NO_DATA_FOUND, ex);
		}
		catch (DataAccessException ex) {
			NDPLogger.error("DataAccessException encountered while deleting user with id: [" + userToDeleteId+"] by user of entity["+entityId+"].", ex);
			throw new NDPException(ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
		}
		catch (Exception ex) {
			NDPLogger.error("Exception encountered while deleting user with id: [" + userToDeleteId+"] by user of entity["+entityId+"].", ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		
		NDPLogger.debug("UserDao.deleteSameEntityUser() Ended.");
		return result;
	}
	/**
	 * Soft-deletes the user only when its CREATED_BY equals creatorId; otherwise the count is 0.
	 * As in deleteUser, a row that is already deleted still matches and counts as 1.
	 */
	public Integer deleteUserCreatedBy(Integer userToDeleteId, Integer creatorId) throws NDPException {
		NDPLogger.debug("UserDao.deleteUserCreatedBy() Started.");
		int result = -1;
		String sqlQuery = "UPDATE USERS SET IS_DELETED = 1 "
				+ " WHERE ID=? "
				+ "AND USERS.CREATED_BY= ?";	

		NDPLogger.debug("Query ["+sqlQuery+"].");
		NDPLogger.debug("Values ["+userToDeleteId+", "+creatorId+"].");
		
			try {
				result = jdbcTemplate.update(sqlQuery, new Object[] { userToDeleteId,creatorId});
			} 
			catch (IncorrectResultSizeDataAccessException ex) {
				NDPLogger.error("IncorrectResultSizeDataAccessException encountered while fetching user with id ["+userToDeleteId+"].", ex);
				throw new NDPException(ErrorCodes.NO_DATA_FOUND, ex);
			}
			catch (DataAccessException ex) {
				NDPLogger.error("DataAccessException encountered while deleting user with id: [" + userToDeleteId+"]", ex);
				throw new NDPException(ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
			}
			catch (Exception ex) {
				NDPLogger.error("Exception encountered while deleting user with id: [" + userToDeleteId+"]", ex);
				throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
			}
		
		NDPLogger.debug("UserDao.deleteUserCreatedBy() Ended.");
		return result;
	}

	//************** OTHERS
	// approve a signup request by updating the user record
	public Integer approveUser(UserAccountModel userDto) throws NDPException {
		NDPLogger.debug("UserDao.approveUser() Started.");
		int result = -1;
		// Rewrites twenty columns of the signup row from the model, including USER_NAME, PASSWORD,
		// SIGNUP_STATUS, REJECTION_REASON and the approval fields. PASSWORD_CDATE, APPROVAL_DATE
		// and LAST_MODIFICATION_DATE are taken from the model rather than from systimestamp, so a
		// date the caller leaves null is written as NULL.
		String sqlQuery ="UPDATE USERS SET"
				+" USER_NAME= ?,"
				+" FNAME= ?,"
				+" LNAME= ?,"
				+" MSISDN= ?,"
				+" PASSWORD= ?,"
				+" ROLE= ?,"
				+" ADDRESS= ?,"
				+" EMAIL= ?,"
				+" ENTITY_ID= ?,"
				+" SIGNUP_STATUS= ?,"
				+" PASSWORD_CDATE= ?,"
				+" REJECTION_REASON= ?,"
				+" IS_ACTIVE= ?," 
				+" APPROVED_BY= ?,"
				+" APPROVAL_DATE= ?,"
				+" LAST_MODIFIED_BY= ?,"
				+" LAST_MODIFICATION_DATE= ?,"
				+" CAN_ADD_FAKE_SENDER= ?,"
				+" NEEDS_APPROVAL= ?,"
				+" IS_LDAP_USER= ?"
				+" WHERE "+Defines.DB_COL_NAME.ID+"= ?"
				+" AND (" + Defines.DB_COL_NAME.IS_DELETED + " IS NULL OR "
				+ Defines.DB_COL_NAME.IS_DELETED + "=0)";
		
		try {
			// The parameters follow the SET list exactly, with the ID last. Reordering either side
			// writes values into the wrong columns, with no error wherever the types happen to
			// fit. Returns 1 when the row was updated and 0 for an unknown or soft-deleted ID.
			result = jdbcTemplate.update(sqlQuery,
					new Object[] { userDto.getUserName(), userDto.getfName(),userDto.getlName(),userDto.getMsisdn(),
							userDto.getPassword(),userDto.getRole(), userDto.getAddress(), userDto.getEmail(),
							userDto.getEntityId(),userDto.getSignupStatus(), userDto.getPasswordCDate(),
							userDto.getRejectionReason(), userDto.getIsActive(), userDto.getApprovedBy(),
							userDto.getApprovalDate(), userDto.getLastModifiedBy(),userDto.getLastModificationDate(),
							userDto.getCanAddFakeSender(),userDto.getNeedsApproval(),userDto.getIsLdapUser(),userDto.getId()});
		} catch (DataAccessException ex) {
			NDPLogger.error("DataAccessException encountered while approving user with username: ["+userDto.getUserName()+"]", ex);
			throw new NDPException(ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
		} 
		catch (Exception ex) {
			NDPLogger.error("Exception encountered while approving user with username: [" + userDto.getUserName()+"]", ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		NDPLogger.debug("UserDao.approveUser() Ended.");
		return result;
	}
	// move a rejected signup request into H_REJECTED_USERS and delete it from USERS
	public Integer rejectUser(UserAccountModel userDto) throws NDPException {
		NDPLogger.debug("UserDao.rejectUser() Started.");
		int result = -1;		 
		// Copies the signup into the rejected-users table under a new ID from
		// REJECTED_USERS_ID_SEQ; the USERS row's own ID is not carried over. The twenty
		// placeholders bind the same model fields in the same order as approveUser's SET list.
		// CREATED_BY and CREATION_DATE are not among the copied columns.
		String sqlQuery = "INSERT INTO "
				+ Defines.DB_TABLE_NAME.H_REJECTED_USERS 
				+" ("+Defines.DB_COL_NAME.ID
				+", "+Defines.DB_COL_NAME.USER_NAME
				+", FNAME"
				+", LNAME"
				+", MSISDN"
				+", PASSWORD"
				+", "+Defines.DB_COL_NAME.ROLE
				+", ADDRESS"
				+", EMAIL"
				+", "+Defines.DB_COL_NAME.ENTITY_ID
				+", "+Defines.DB_COL_NAME.SIGNUP_STATUS
				+", PASSWORD_CDATE"
				+", "+Defines.DB_COL_NAME.REJECTION_REASON
				+", IS_ACTIVE"
				+", "+Defines.DB_COL_NAME.APPROVED_BY
				+", APPROVAL_DATE"
				+", "+Defines.DB_COL_NAME.LAST_MODIFIED_BY
				+", LAST_MODIFICATION_DATE"
				+", CAN_ADD_FAKE_SENDER"
				+", NEEDS_APPROVAL"
				+", IS_LDAP_USER)"
				+" VALUES (" 
				+"REJECTED_USERS_ID_SEQ.nextval,"
				+"?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		
		
		// The password is masked as **** here as in createUser.
		NDPLogger.debug("Values ["+userDto.getUserName()+", "+userDto.getfName()+", "+userDto.getlName()+","
				+userDto.getMsisdn()+", "+"****"+", "+userDto.getRole()+", "
				+userDto.getAddress()+", "+userDto.getEmail()+", "+userDto.getEntityId()+", "+userDto.getSignupStatus()+", "
				+userDto.getPasswordCDate()+", "+userDto.getRejectionReason()+", "+userDto.getIsActive()+", "+userDto.getApprovedBy()+", "
				+userDto.getApprovalDate()+", "+userDto.getLastModifiedBy()+", "+userDto.getLastModifiedBy()+", "+userDto.getLastModificationDate()+", "
				+userDto.getCanAddFakeSender()+", "+userDto.getNeedsApproval()+", "+userDto.getIsLdapUser()+"].");		
		
		try {
			result = jdbcTemplate.update(sqlQuery,
					new Object[] { userDto.getUserName(), userDto.getfName(),userDto.getlName(),userDto.getMsisdn(),
							userDto.getPassword(),userDto.getRole(), userDto.getAddress(), userDto.getEmail(),
							userDto.getEntityId(),userDto.getSignupStatus(), userDto.getPasswordCDate(),
							userDto.getRejectionReason(), userDto.getIsActive(), userDto.getApprovedBy(),
							userDto.getApprovalDate(), userDto.getLastModifiedBy(),userDto.getLastModificationDate(),
							userDto.getCanAddFakeSender(),userDto.getNeedsApproval(),userDto.getIsLdapUser() });
			// The USERS row is removed only after the copy succeeded, so a failed insert throws
			// before anything is deleted. The removal is a hard DELETE matched by username, not by
			// ID, among rows that are not soft-deleted. Its count replaces result, so the method
			// returns the number of USERS rows deleted, or 0 if the insert reported no row.
			if (result > 0) {
				String sqlQuery1 = "DELETE FROM " + Defines.DB_TABLE_NAME.USERS + " WHERE "
						+ Defines.DB_COL_NAME.USER_NAME + " =?"
						+ " AND (" +Defines.DB_COL_NAME.IS_DELETED + " IS NULL"
						+ " OR " +Defines.DB_COL_NAME.IS_DELETED + "=0)";
				
				
				// If the username matches several live rows, all of them are deleted and the
				// returned count is above 1.
				result = jdbcTemplate.update(sqlQuery1, new Object[] { userDto.getUserName() });
			}
		} catch (DataAccessException ex) {
			NDPLogger.error("DataAccessException encountered while approving user with username: ["+userDto.getUserName()+"]", ex);
			throw new NDPException(ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
		} 
		catch (Exception ex) {
			NDPLogger.error("Exception encountered while approving user with username: [" + userDto.getUserName()+"]", ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		NDPLogger.debug("UserDao.rejectUser() Ended.");
		return result;
	}
	// update user password
	public Integer updatePassword(UserAccountModel userDto) throws NDPException {
		NDPLogger.debug("UserDao.updatePassword() Started.");
		int result = -1;
		// Writes the model's password value as given and stamps PASSWORD_CDATE with systimestamp.
		// Returns 0 for an unknown or soft-deleted ID.
		String sqlQuery = "UPDATE USERS"
				+" SET"
				+" PASSWORD= ?,"
				+" PASSWORD_CDATE= systimestamp"
				+" WHERE "+Defines.DB_COL_NAME.ID +"= ?"
				+" AND (" + Defines.DB_COL_NAME.IS_DELETED + " IS NULL OR "
				+ Defines.DB_COL_NAME.IS_DELETED + "=0)";
		
		
		
		NDPLogger.debug("Query ["+sqlQuery+"].");
		// The password is masked; only the ID is logged in clear.
		NDPLogger.debug("Values ["+"****"+", "+userDto.getId()+"].");
		try {
			result = jdbcTemplate.update(sqlQuery, new Object[] { userDto.getPassword(), userDto.getId() });
		} catch (DataAccessException ex) {
			NDPLogger.error("DataAccessException encountered while updating password for user with id:[" + userDto.getId()+"]", ex);
			throw new NDPException(ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
		} 
		catch (Exception ex) {
			NDPLogger.error("Exception encountered while updating password for user with id:[" + userDto.getId()+"]", ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		NDPLogger.debug("UserDao.updatePassword() Ended.");
		return result;
	}
	// get all signup requests, pending ones from USERS and rejected ones from H_REJECTED_USERS
	public List<UserAccountModel> getSignUpRequests() throws NDPException{
		NDPLogger.debug("UserDao.getSignUpRequests() Started.");
		List<UserAccountModel> result = null;
		// The first branch reads USERS rows whose SIGNUP_STATUS differs from APPROVED, with
		// listUsers' joins plus the signup-status label; a null status makes <> unknown in SQL, so
		// users with no status are left out, and IS_DELETED is not filtered. The second branch
		// reads every rejected-users row with the same joins and adds null as IS_DELETED right
		// after u.*. UNION ALL pairs columns by position and takes their names from the first
		// branch, so both branches must line up column for column.
		String sqlQuery = new StringBuilder()
				.append("SELECT * FROM ")
				.append("( SELECT u.*,")
				.append(Defines.DB_TABLE_NAME.ADM_B2B_ENTITY).append(".").append(Defines.DB_COL_NAME.ENTITY_NAME)
				.append(",").append(Defines.DB_TABLE_NAME.ADM_B2B_ENTITY).append(".").append(Defines.DB_COL_NAME.IS_INTERNAL)
				.append(" , u1.").append(Defines.DB_COL_NAME.USER_NAME).append(" as CREATED_BY_USER_NAME")
				.append(" , u2.").append(Defines.DB_COL_NAME.USER_NAME).append(" as LAST_MODIFIED_BY_USER_NAME")
				.append(" , u3.").append(Defines.DB_COL_NAME.USER_NAME).append(" as APPROVED_BY_USER_NAME")
				.append(" ,").append(Defines.DB_TABLE_NAME.LK_USER_ROLES).append(".").append(Defines.DB_COL_NAME.LABEL)
				.append(" as ROLE_LABEL")
				.append(" ,").append(Defines.DB_TABLE_NAME.LK_SIGNUP_STATUS).append(".").append(Defines.DB_COL_NAME.STATUS_NAME)
				.append(" as SIGNUP_STATUS_NAME")
				.append(" FROM ").append(Defines.DB_TABLE_NAME.USERS).append(" u")
				.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.ADM_B2B_ENTITY)
				.append(" ON u.").append(Defines.DB_COL_NAME.ENTITY_ID).append(" = ")
				.append(Defines.DB_TABLE_NAME.ADM_B2B_ENTITY).append(".").append(Defines.DB_COL_NAME.ENTITY_ID)
				.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.USERS).append(" u1 ")
	    		.append(" ON u.").append(Defines.DB_COL_NAME.CREATED_BY).append(" = ")
	    		.append(" u1.").append(Defines.DB_COL_NAME.ID)
	    		.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.USERS).append(" u2 ")
	    		.append(" ON u.").append(Defines.DB_COL_NAME.LAST_MODIFIED_BY).append(" = ")
	    		.append("u2.").append(Defines.DB_COL_NAME.ID)
	    		.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.USERS).append(" u3 ")
	    		.append(" ON u.").append(Defines.DB_COL_NAME.APPROVED_BY).append(" = ")
	    		.append("u3.").append(Defines.DB_COL_NAME.ID)
	    		.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.LK_USER_ROLES)
	    		.append(" ON u.").append(Defines.DB_COL_NAME.ROLE).append(" = ")
	    		.append(Defines.DB_TABLE_NAME.LK_USER_ROLES).append(".").append(Defines.DB_COL_NAME.ID)
				.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.LK_SIGNUP_STATUS)
	    		.append(" ON u.").append(Defines.DB_COL_NAME.SIGNUP_STATUS).append(" = ")
	    		.append(Defines.DB_TABLE_NAME.LK_SIGNUP_STATUS).append(".").append(Defines.DB_COL_NAME.STATUS_ID)
				.append(" WHERE u.").append(Defines.DB_COL_NAME.SIGNUP_STATUS).append(" <> ").append(Defines.APPROVE_SIGNUP_STATUS.APPROVED)
				.append(" UNION ALL ")
				.append(" SELECT u.*,")
				.append(" null as ").append(Defines.DB_COL_NAME.IS_DELETED).append(", ")
				.append(Defines.DB_TABLE_NAME.ADM_B2B_ENTITY).append(".").append(Defines.DB_COL_NAME.ENTITY_NAME)
				.append(", ").append(Defines.DB_TABLE_NAME.ADM_B2B_ENTITY).append(".").append(Defines.DB_COL_NAME.IS_INTERNAL)
				.append(" ,").append(" u1.").append(Defines.DB_COL_NAME.USER_NAME).append(" as CREATED_BY_USER_NAME")
				.append(" ,").append(" u2.").append(Defines.DB_COL_NAME.USER_NAME).append(" as LAST_MODIFIED_BY_USER_NAME")
				.append(" ,").append(" u3.").append(Defines.DB_COL_NAME.USER_NAME).append(" as APPROVED_BY_USER_NAME")
				.append(" ,").append(Defines.DB_TABLE_NAME.LK_USER_ROLES).append(".").append(Defines.DB_COL_NAME.LABEL)
				.append(" as ROLE_LABEL")
				.append(" ,").append(Defines.DB_TABLE_NAME.LK_SIGNUP_STATUS).append(".").append(Defines.DB_COL_NAME.STATUS_NAME)
				.append(" as SIGNUP_STATUS_NAME").
				append(" FROM ").append(Defines.DB_TABLE_NAME.H_REJECTED_USERS).append(" u")
				.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.ADM_B2B_ENTITY)
				.append(" ON u.").append(Defines.DB_COL_NAME.ENTITY_ID).append(" = ")
				.append(Defines.DB_TABLE_NAME.ADM_B2B_ENTITY).append(".").append(Defines.DB_COL_NAME.ENTITY_ID)
				.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.USERS).append(" u1 ")
	    		.append(" ON u.").append(Defines.DB_COL_NAME.CREATED_BY).append(" = ")
	    		.append(" u1.").append(Defines.DB_COL_NAME.ID)
	    		.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.USERS).append(" u2 ")
	    		.append(" ON u.").append(Defines.DB_COL_NAME.LAST_MODIFIED_BY).append(" = ")
	    		.append("u2.").append(Defines.DB_COL_NAME.ID)
	    		.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.USERS).append(" u3 ")
	    		.append(" ON u.").append(Defines.DB_COL_NAME.APPROVED_BY).append(" = ")
	    		.append("u3.").append(Defines.DB_COL_NAME.ID)
	    		.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.LK_USER_ROLES)
	    		.append(" ON u.").append(Defines.DB_COL_NAME.ROLE).append(" = ")
	    		.append(Defines.DB_TABLE_NAME.LK_USER_ROLES).append(".").append(Defines.DB_COL_NAME.ID)
	    		.append(" LEFT JOIN ").append(Defines.DB_TABLE_NAME.LK_SIGNUP_STATUS)
	    		.append(" ON u.").append(Defines.DB_COL_NAME.SIGNUP_STATUS).append(" = ")
	    		.append(Defines.DB_TABLE_NAME.LK_SIGNUP_STATUS).append(".").append(Defines.DB_COL_NAME.STATUS_ID)
				.append(" ) ")
				.append(" ORDER BY ").append(Defines.DB_COL_NAME.SIGNUP_STATUS).append(" ASC, ")
				.append(Defines.DB_COL_NAME.CREATION_DATE).append(" ASC")
				.toString();
		
		// The outer SELECT wraps the union so that ORDER BY sorts the combined rows: by
		// SIGNUP_STATUS ascending, then oldest CREATION_DATE first. UNION ALL keeps duplicates, so
		// a user present in both tables appears twice.
		try {
			// Mapped like the other lists; the extra SIGNUP_STATUS_NAME alias fills a model
			// property only if one matches that name.
			result = jdbcTemplate.query(sqlQuery, new BeanPropertyRowMapper<>(UserAccountModel.class));
			
		} catch (DataAccessException ex) {
			NDPLogger.error("DataAccessException encountered while fetching signup requests.", ex);
			// Database failures here use GENERAL_ERROR, not the INVALID_DB_OPERATION_ERROR used by
			// the lookups.
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		} catch (Exception ex) {
			NDPLogger.error("Exception encountered while fetching signup requests.", ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		NDPLogger.debug("UserDao.getSignUpRequests() Ended.");
		return result;
	}

	// get user account with email
	public UserAccountModel getUserAccountByEmail(String email) throws NDPException {
		NDPLogger.debug("UserDao.getUserAccountByEmail() Started.");
		UserAccountModel returnedUser = null;
		try {
			// A plain USERS lookup with no joins, so the entity name and role label stay unset.
			// Unlike getUserByEmail, the email must match exactly, including case. No match or
			// several matches throw NO_DATA_FOUND instead of returning null.
			String sqlQuery = "SELECT * FROM " + Defines.DB_TABLE_NAME.USERS 
					+ " WHERE " + Defines.DB_TABLE_NAME.USERS + ".EMAIL= ?"
					+ " AND (" + Defines.DB_COL_NAME.IS_DELETED + " IS NULL OR "
					+ Defines.DB_COL_NAME.IS_DELETED + "=0)";
			returnedUser = jdbcTemplate.queryForObject(sqlQuery, new Object[] { email }, new int[] { Types.NVARCHAR },
					new BeanPropertyRowMapper<>(UserAccountModel.class));
		} catch (IncorrectResultSizeDataAccessException ex) {
			NDPLogger.error("IncorrectResultSizeDataAccessException encountered while fetching user with username ["+email+"].", ex);
			throw new NDPException(ErrorCodes.NO_DATA_FOUND, ex);
		} catch (DataAccessException ex) {
			NDPLogger.error("DataAccessException encountered while fetching user with username ["+email+"].", ex);
			throw new NDPException(ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
		} catch (Exception ex) {
			NDPLogger.error("Exception encountered while fetching user with username ["+email+"].", ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		NDPLogger.debug("UserDao.getUserAccountByEmail() Ended.");
		return returnedUser;
	}

	// get user account with MSISDN
	public UserAccountModel getUserAccountByMsisdn(String mobileNum) throws NDPException {
		NDPLogger.debug("UserDao.getUserAccountByMsisdn() Started.");
		UserAccountModel returnedUser = null;
		try {
			// Exact MSISDN match on USERS alone, with none or several rows turned into
			// NO_DATA_FOUND, in contrast to getUserByMsisdn's null return.
			String sqlQuery = "SELECT * FROM " + Defines.DB_TABLE_NAME.USERS 
					+ " WHERE MSISDN= ?"
					+ " AND (" + Defines.DB_COL_NAME.IS_DELETED + " IS NULL OR "
					+ Defines.DB_COL_NAME.IS_DELETED + "=0)";
			returnedUser = jdbcTemplate.queryForObject(sqlQuery, new Object[] { mobileNum }, new int[] { Types.NVARCHAR },
					new BeanPropertyRowMapper<>(UserAccountModel.class));

		} catch (IncorrectResultSizeDataAccessException ex) {
			NDPLogger.error("IncorrectResultSizeDataAccessException encountered while fetching user with username ["+mobileNum+"].", ex);
			throw new NDPException(ErrorCodes.NO_DATA_FOUND, ex);
		} catch (DataAccessException ex) {
			NDPLogger.error("DataAccessException encountered while fetching user with username ["+mobileNum+"].", ex);
			throw new NDPException(ErrorCodes.INVALID_DB_OPERATION_ERROR, ex);
		} catch (Exception ex) {
			NDPLogger.error("Exception encountered while fetching user with username ["+mobileNum+"].", ex);
			throw new NDPException(ErrorCodes.GENERAL_ERROR, ex);
		}
		NDPLogger.debug("UserDao.getUserAccountByMsisdn() Ended.");
		return returnedUser;
	}
	
	
	
	// extra WHERE condition for the access level: 1 = created by requester, 2 = same entity, 3 = all
	private String accessLevelClause(Integer accessLevel) throws NDPException{
		// Returns a fragment that starts with a space so it can be appended straight after the
		// base WHERE clause. Levels 1 and 2 each add one placeholder, which getUser binds after
		// the ID; level 3 adds nothing. Switching on the Integer unboxes it, so null throws
		// NullPointerException, and any other number reaches the ACCESS_LEVEL_ERROR default.
		switch(accessLevel) {
		case 1:
			return " and u."+Defines.DB_COL_NAME.CREATED_BY+" = ?";
		case 2:
			return " and u."+Defines.DB_COL_NAME.ENTITY_ID+" = ?";
		case 3:
			return "";
		default:throw new NDPException(ErrorCodes.ACCESS_LEVEL_ERROR);
		}
	
	}
}
