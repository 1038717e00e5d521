/*
 * Loads SMSC account rows into SmscAccount beans, either joined with their app profile's session
 * limit or straight from the account table.
 */
package com.vallator.ndp.smppadapter.db.dao;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smppadapter.db.model.SmscAccount;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class SmscAccountDao {

	@Autowired
	JdbcTemplate jdbcTemplate;

	
	/**
	 * Shared by both queries. Columns with no matching bean property are ignored.
	 */
	private final BeanPropertyRowMapper<SmscAccount> SmscAccountRowMapper = new BeanPropertyRowMapper<SmscAccount>(SmscAccount.class);
	
	public List<SmscAccount> loadAllAccounts() {
		// The inner join drops accounts whose APP_PROFILE_ID has no profile row. The alias lets
		// the mapper set maxNumberOfSessions from NUMBER_OF_SESSIONS.
		String query = "SELECT accs.*, ADM_APP_PROFILE.NUMBER_OF_SESSIONS maxNumberOfSessions FROM ADM_SMSC_ACCOUNT accs INNER JOIN ADM_APP_PROFILE ON accs.APP_PROFILE_ID=ADM_APP_PROFILE.APP_PROFILE_ID";
		NDPLogger.info("query["+query+"]");
		return jdbcTemplate.query(query, SmscAccountRowMapper);
	}

	/**
	 * Applies no filter and no join, so every account row is returned and maxNumberOfSessions is
	 * not set from this query.
	 */
	public List<SmscAccount> loadActiveAccounts() {
		String query = "SELECT * FROM ADM_SMSC_ACCOUNT";
		NDPLogger.info("query["+query+"]");
		return jdbcTemplate.query(query, SmscAccountRowMapper);
	}

}
