/*
 * Reads the whole LK_FORBIDDEN_WORD table into LkForbiddenWordModel beans via the injected
 * JdbcTemplate. It logs rather than rethrows a DataAccessException, so the caller receives null on
 * database failure. The finally block reports null, empty or the row count.
 */
package com.vallator.ndp.common.dao;

import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.LkForbiddenWordModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LkForbiddenWordDao {
	
	 @Autowired
	 JdbcTemplate jdbcTemplate;
	
	/**
	 * 
	 * @return List of LkForbiddenWord models of all Forbidden Words in DB
	 * @throws NDPException
	 */
	public List<LkForbiddenWordModel> list() throws NDPException {
		
		String sql = " SELECT * FROM LK_FORBIDDEN_WORD";
		List<LkForbiddenWordModel> forbiddenWordList = null;
		
    	
    	try{
	    	forbiddenWordList = jdbcTemplate.query(sql, new BeanPropertyRowMapper(LkForbiddenWordModel.class));
    	}
    	catch (DataAccessException  e) {
    		NDPLogger.debugError("Error Retrieving Forbidden Words List In DAO : "+e.getMessage());
    		// The SQL text is logged as well, so a failing statement can be matched to the query
    		// that was sent.
    		NDPLogger.debugError("SQL IS" + sql);
    		NDPLogger.error("Error Retrieving Forbidden Words List In DAO ", e);
    	}
	    finally{
	    	// The null check comes first because the list stays null whenever the query threw
	    	// before assignment.
	    	if(forbiddenWordList!=null) {
		    	if(forbiddenWordList.isEmpty())
		    		NDPLogger.debug("Table LK_FORBIDDEN_WORD is Empty");
		    	else
		    		NDPLogger.debug("Retrieved Forbidden Words List : "+forbiddenWordList.size()+" items");
	    	}
	    	else {
	    		NDPLogger.debug("Couldn't Initialize Forbidden Words List");
	    	}
	    } 
	    
	    return forbiddenWordList;
	 }

}
