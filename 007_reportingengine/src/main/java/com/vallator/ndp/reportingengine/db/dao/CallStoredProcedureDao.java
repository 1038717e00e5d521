/*
 * Runs a named stored procedure through JdbcTemplate.
 */
package com.vallator.ndp.reportingengine.db.dao;

import com.vallator.ndp.common.logger.NDPLogger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository 
public class CallStoredProcedureDao {
	private JdbcTemplate jdbcTemplate;
	
@Autowired
public CallStoredProcedureDao(JdbcTemplate jdbcTemplate){
	this.jdbcTemplate=jdbcTemplate;
}
/**
 * Issues "call NAME()" with no arguments; any exception is logged with the name and never reaches
 * the caller.
 */
public void excuteSP(String sPName){
		try{
			jdbcTemplate.update("call "+sPName+"()");
		}catch (Exception ex){
			NDPLogger.error("exception while excuting Stored procedure "+sPName,ex);
		}

}
}
