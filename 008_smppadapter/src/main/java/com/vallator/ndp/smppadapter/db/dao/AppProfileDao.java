/*
 * Reads every ADM_APP_PROFILE row into an AppProfile bean, matching columns to properties by name.
 */
package com.vallator.ndp.smppadapter.db.dao;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smppadapter.db.model.AppProfile;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class AppProfileDao {

	@Autowired
	JdbcTemplate jdbcTemplate;

	
	/**
	 * One mapper instance is shared by all calls. Columns with no matching property are ignored.
	 */
	private final BeanPropertyRowMapper<AppProfile> appProfileRowMapper = new BeanPropertyRowMapper<AppProfile>(AppProfile.class);
	
	public List<AppProfile> loadAllAppProfiles() {
		String query = "SELECT * FROM ADM_APP_PROFILE";
		NDPLogger.info("query="+query);
		// Returns an empty list when the table has no rows.
		return jdbcTemplate.query(query, appProfileRowMapper);
	}

}
