/*
 * Maintains the ADM_INTERNAL_USERS table: it deletes all rows, lists them, and bulk-inserts new
 * ones. Delete and list go through JdbcTemplate. The batch insert takes its own connection from
 * the Hikari pool so that it controls the commit itself.
 */
package com.vallator.ndp.common.dao;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmInternalUsersModel;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
@Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
public class AdmInternalUsersDao {

	@Autowired
	JdbcTemplate jdbcTemplate;
	
	@Autowired
	HikariDataSource dataSource;

	/**
	 * Deletes every row. Any failure is logged and rethrown as a plain Exception that carries only
	 * a message; the original cause appears only in the log.
	 */
	public void clearUsers() throws Exception {

		String sqlQuery =	" DELETE FROM ADM_INTERNAL_USERS";
		
				try {
					jdbcTemplate.update(sqlQuery);
				}catch(Exception e) {
					NDPLogger.debugError("Failed to Execute Query "+sqlQuery);
					NDPLogger.error("Failed to CLEAR Internal Users ",e);
					throw new Exception("Failed to CLEAR Internal Users");
				}
		
	}
	
	

	/**
	 * Maps columns to model properties by name and returns an empty list for an empty table; a
	 * DataAccessException is rethrown as a plain Exception.
	 */
	public List<AdmInternalUsersModel> list() throws Exception {

		List<AdmInternalUsersModel> userList = null;
		
		String sqlQuery =	" SELECT * FROM ADM_INTERNAL_USERS";
		
		try {
			 userList = jdbcTemplate.query(sqlQuery,
				new BeanPropertyRowMapper<AdmInternalUsersModel>(AdmInternalUsersModel.class));
		}catch(DataAccessException e) {
			NDPLogger.debugError("Failed to Execute Query "+sqlQuery);
			NDPLogger.error("Failed to Retrieve Internal Users ",e);
			throw new Exception("Failed to Retrieve Internal Users");
		}
		
		return userList;
	}

	
	/**
	 * Sends every model as one JDBC batch on one connection and commits once, after executeBatch
	 * succeeds. An empty list runs an empty batch and commits nothing. A null list throws
	 * NullPointerException at size() before any connection is taken.
	 */
	public void insertInternalUsersBatch(List<AdmInternalUsersModel> dialsList) throws SQLException {

		String sqlQuery = "INSERT INTO ADM_INTERNAL_USERS (USERNAME,MSISDN,EMAIL) VALUES (?,?,?)";

		Connection con = null;
		PreparedStatement pst = null;
		try {
			NDPLogger.debug("BATCH SIZE: " + dialsList.size());
			con = dataSource.getConnection();
			// With auto-commit off, the rows in the batch are committed together or, on
			// SQLException, rolled back together.
			con.setAutoCommit(false);
			pst = con.prepareCall(sqlQuery);
			for (int i = 0; i < dialsList.size(); i++) {

				AdmInternalUsersModel model = dialsList.get(i);

				// Parameter positions 1 to 3 must follow the USERNAME, MSISDN, EMAIL column order
				// in the insert.
				pst.setString(1, model.getUsername());
				pst.setString(2, model.getMsisdn());
				pst.setString(3, model.getEmail());
				pst.addBatch();

			}
			pst.executeBatch();
			con.commit();
		} catch (SQLException e) {
			NDPLogger.debugError("DATABASE ERROR: " + e.getMessage());
			NDPLogger.debugError("INTERNAL USERS BATCH QUERY WAS: " + sqlQuery);
			NDPLogger.error("DATABASE ERROR: ", e);

			// The connection is null when getConnection itself failed, so there is nothing to roll
			// back.
			if (con != null)
				con.rollback();

			// The new SQLException keeps only the message text; the full original was logged just
			// above.
			throw new SQLException("DATABASE ERROR: " + e.getMessage());
		} finally {
			// The statement is closed before the connection, and closing the connection gives it
			// back to the pool.
			if (pst != null)
				pst.close();
			if (con != null)
				con.close();
		}

	}

}
