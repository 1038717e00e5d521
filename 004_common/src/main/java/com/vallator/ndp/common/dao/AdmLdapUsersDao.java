/*
 * Returns every row of ADM_LDAP_USERS, with columns mapped to AdmLdapUsersModel properties by
 * name.
 */
package com.vallator.ndp.common.dao;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmLdapUsersModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
@Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)

public class AdmLdapUsersDao {

	@Autowired
	JdbcTemplate jdbcTemplate;
	
	/**
	 * Logs the query at debug level. An empty table gives an empty list, and a DataAccessException
	 * reaches the caller unchanged.
	 */
	public List<AdmLdapUsersModel> list(){
		
		String sqlQuery =	" SELECT * FROM ADM_LDAP_USERS";
		
		NDPLogger.debug("Executing Query "+sqlQuery);
		return jdbcTemplate.query(sqlQuery,
				new BeanPropertyRowMapper<AdmLdapUsersModel>(AdmLdapUsersModel.class));
		
	}
}
