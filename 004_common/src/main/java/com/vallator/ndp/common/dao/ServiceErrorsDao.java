/*
 * Writes one row to SERVICE_ERRORS per call, storing the error code, message, request id, severity
 * and source. The request date is taken from the database clock. The insert runs through the
 * injected JdbcTemplate, and a DataAccessException from the database reaches the caller.
 */
package com.vallator.ndp.common.dao;

import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
@Scope("singleton")
public class ServiceErrorsDao {

	@Autowired
	HikariDataSource dataSource;
	@Autowired
	JdbcTemplate jdbcTemplate;

	 public ServiceErrorsDao() {
	}

	public void insertServiceError(final String errorCode, final String errorMessage, final String requestId, final int severityId, final int sourceID) throws DataAccessException {

		// SYSTIMESTAMP is evaluated by the database, so REQUEST_DATE reflects the database
		// server's time rather than the application's.
		String sqlQuery = "INSERT INTO SERVICE_ERRORS (ERROR_CODE,ERROR_MESSAGE,REQUEST_DATE,REQUEST_ID,SEVERITY_ID,SOURCE_ID) VALUES (?,?,SYSTIMESTAMP,?,?,?)";

		KeyHolder keyHolder = new GeneratedKeyHolder();
	
		// The creator binds the five placeholders in column order: code, message and request id as
		// strings, then severity and source as ints.
		PreparedStatementCreator creator = new PreparedStatementCreator() {
		 public PreparedStatement createPreparedStatement(Connection connection)  throws SQLException {
		   PreparedStatement ps = connection.prepareStatement(sqlQuery);
		   ps.setString(1, errorCode);
		   ps.setString(2, errorMessage);
		   ps.setString(3, requestId);
		   ps.setInt(4, severityId);
		   ps.setInt(5, sourceID);
		   return ps;
		   }
		};
	
		// JdbcTemplate opens the connection, invokes the creator, executes the insert and releases
		// the resources.
		jdbcTemplate.update(creator);
	}

}
