/*
 * Reads ADM_SMSC_SERVERS rows as maps from column name to value. It returns either every row or
 * only those matching one APP_ID or ACCOUNT_ID, without mapping them to a bean type.
 */
package com.vallator.ndp.smppadapter.db.dao;

import com.vallator.ndp.common.defines.DbDefines;
import com.vallator.ndp.common.logger.NDPLogger;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class SmscServerDao {

	@Autowired
	JdbcTemplate jdbcTemplate;

	public List<Map<String, Object>> loadAllServers() {
		String query = "SELECT * FROM ADM_SMSC_SERVERS";
		NDPLogger.info("query=" + query);
		// Spring's queryForList keys each row map by column label with case-insensitive lookup,
		// and returns an empty list when nothing matches.
		return jdbcTemplate.queryForList(query);
	}

	public List<Map<String, Object>> loadServersByAppId(String appId) {
		String query = "SELECT * FROM ADM_SMSC_SERVERS WHERE APP_ID = ?";
		NDPLogger.info("query=" + query);
		// The id is bound with the SQL type given in DbDefines. A null id matches no rows because
		// a comparison with NULL is never true.
		return jdbcTemplate.queryForList(query, new String[] { appId },
				DbDefines.ADM_SMSC_SERVERS.APP_ID_TYPE);
	}

	public List<Map<String, Object>> loadServersByAccountId(String accountId) {
		String query = "SELECT * FROM ADM_SMSC_SERVERS WHERE ACCOUNT_ID = ?";
		NDPLogger.info("query=" + query);
		// Same binding as the APP_ID lookup, using the ACCOUNT_ID type from DbDefines.
		return jdbcTemplate.queryForList(query, new String[] { accountId },
				DbDefines.ADM_SMSC_SERVERS.ACCOUNT_ID_TYPE);
	}

}
