/*
 * Reads the whole LK_FORBIDDEN_SENDER table into LkForbiddenSenderModel beans via the injected
 * JdbcTemplate. A DataAccessException is logged and not rethrown, so list() returns null when the
 * query fails. The finally block then logs whether the result is null, empty or how many rows it
 * holds.
 */
package com.vallator.ndp.common.dao;

import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.LkForbiddenSenderModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LkForbiddenSenderDao {
	
	 @Autowired
	 JdbcTemplate jdbcTemplate;
	
	/**
	 * 
	 * @return List of LkForbiddenSender models of all Forbidden Senders in DB
	 * @throws NDPException
	 */
	public List<LkForbiddenSenderModel> list() throws NDPException {
		
		String sql = " SELECT * FROM LK_FORBIDDEN_SENDER";
		List<LkForbiddenSenderModel> forbiddenSenderList = null;
		
	    try{
	    	forbiddenSenderList = jdbcTemplate.query(sql, new BeanPropertyRowMapper(LkForbiddenSenderModel.class));
	    }
	    catch (DataAccessException e) {
	    	NDPLogger.debugError("Error Retrieving Forbidden Senders List In DAO : "+e.getMessage());
	    	NDPLogger.error("Error Retrieving Forbidden Senders List In DAO " , e);
		} finally{
			// The finally block runs after success, after a handled DataAccessException, and even
			// when another runtime exception propagates. A null list here means the query did not
			// complete.
			if(forbiddenSenderList!=null) {
		    	if(forbiddenSenderList.isEmpty())
		    		NDPLogger.debug("Table LK_FORBIDDEN_SENDER is Empty");
		    	else
		    		NDPLogger.debug("Retrieved Forbidden List : "+forbiddenSenderList.size()+" items");
			}
	    	else
	    		NDPLogger.debug("Couldn't Initialize Forbidden Senders List");
	    }
	    
	    return forbiddenSenderList;
	 }

}
