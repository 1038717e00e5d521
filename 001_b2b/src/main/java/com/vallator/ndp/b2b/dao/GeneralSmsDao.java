/*
 * Puts SMS messages on a database queue through the stored procedure ENQUEUE_SMS. The procedure
 * call is built once, in the constructor of this singleton component. Every enqueueTestSms call
 * reuses it and names the fixed queue Q_GENERAL_SMS.
 */
package com.vallator.ndp.b2b.dao;

import java.sql.Types;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class GeneralSmsDao {
	/**
	 * Shared by all callers of this singleton. SimpleJdbcCall compiles its call on the first
	 * execute, and after that the declared parameters are fixed.
	 */
	private final SimpleJdbcCall enqueueSmsCall;

	@Autowired
	public GeneralSmsDao(JdbcTemplate jdbcTemplate) {
		// The four parameter names declared here must match the keys added in enqueueTestSms, or
		// the values will not bind to the procedure's arguments.
		enqueueSmsCall = new SimpleJdbcCall(jdbcTemplate).withProcedureName("ENQUEUE_SMS").declareParameters(
				new SqlParameter("json_sms", Types.STRUCT), new SqlParameter("msgId", Types.STRUCT),
				new SqlParameter("msisdn", Types.STRUCT), new SqlParameter("queue_name", Types.VARCHAR));
	}

	/**
	 * Passes the message, id and number to the procedure as given. The queue name is fixed, so
	 * callers cannot pick another queue here.
	 */
	public void enqueueTestSms(Object smsObject, Object msgId, Object msisdn, Object campaignId) {
		SqlParameterSource in = new MapSqlParameterSource().addValue("json_sms", smsObject)
				.addValue("msgId", msgId)
				.addValue("msisdn", msisdn)
				.addValue("queue_name", "Q_GENERAL_SMS");
		enqueueSmsCall.execute(in);
	}
}
