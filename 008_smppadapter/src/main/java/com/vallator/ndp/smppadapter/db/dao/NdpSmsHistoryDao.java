/*
 * Writes the outcome of a batch of campaign SMS back to the history table named by
 * PropertiesCache, as one JDBC batch on the connection DataSourceUtils supplies. Each wrapper
 * pairs an Sms with its business entity: the entity gives the app profile id and the Sms gives
 * every other value. Rows are matched by campaign id, the last digit of the receiver number and
 * message id. Only rows whose stored status is below the new status change, so a status never
 * moves backward.
 */
package com.vallator.ndp.smppadapter.db.dao;

import com.vallator.ndp.common.defines.DbDefines;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smppadapter.db.model.BusinessEntity;
import com.vallator.smsbroker.cache.PropertiesCache;
import com.vallator.smsbroker.db.dao.BaseDao;
import com.vallator.smsbroker.logger.SBLogger;
import com.vallator.smsbroker.model.AbstractSms;
import com.vallator.smsbroker.model.Sms;
import com.vallator.smsbroker.model.SmsEntityWrapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.stereotype.Component;

@Component
public class NdpSmsHistoryDao extends BaseDao {

	/**
	 * Used through DataSourceUtils so the statement runs on the connection of any Spring-managed
	 * transaction bound to the current thread.
	 */
	private final DataSource dataSource;
	private final PropertiesCache propertiesCache;


	@Autowired
	public NdpSmsHistoryDao(JdbcTemplate jdbcTemplate,
							PropertiesCache propertiesCache,
							DataSource dataSource) {
		super(jdbcTemplate);
		this.dataSource = dataSource;
		this.propertiesCache = propertiesCache;
	}

	///////////////////////////Campaign Sms History////////////////////////////////////////////////////////////

	public <S extends AbstractSms> void updateSmsStatus(ArrayList<SmsEntityWrapper<BusinessEntity, Sms>> batchList) throws SQLException {
		// The table name is read on every call, so a change in PropertiesCache applies from the
		// next batch. The database sets the history date, not the caller.
		String updateStatusQuery = new StringBuilder()
				.append("Update ").append(propertiesCache.getSmsHistoryTableName())
				.append(" SET ").append(DbDefines.H_SMS.STATUS).append("=?, ")
				.append(DbDefines.H_SMS.APP_PROFILE_ID).append("=?, ")
				.append(DbDefines.H_SMS.CONCAT_COUNT).append("=?, ")
				.append(DbDefines.H_SMS.SMS_TEXT).append("=?, ")
				.append(DbDefines.H_SMS.DESCRIPTION).append("=?, ")
				.append(DbDefines.H_SMS.HISTORY_DATE).append("=systimestamp ")
				.append(" Where ").append(DbDefines.H_SMS.CAMPAIGN_ID).append("=? AND ")
				.append(DbDefines.H_SMS.MSISD_PART_DIGIT).append("=? AND ")
				.append(DbDefines.H_SMS.STATUS).append("<? AND ")
				.append(DbDefines.H_SMS.MSG_ID).append("=?")
				.toString();

		SBLogger.business.info("query[" + updateStatusQuery + "]");
		// The connection is managed by DataSourceUtils; only the statement is closed here
		Connection con = DataSourceUtils.getConnection(dataSource);
		try (PreparedStatement ps = con.prepareStatement(updateStatusQuery);) {

			for (SmsEntityWrapper<BusinessEntity, Sms> smsEntityWrapper : batchList) {
				Sms sms = smsEntityWrapper.sms;
				BusinessEntity entity = smsEntityWrapper.campaignEntity;
				int appProfileId = entity.getAppProfileId();
				// The parameter index restarts at 1 for each row. Its order must follow the
				// placeholders: five SET values, then four WHERE values.
				int i = 1;
				// Long.parseLong throws on a non-numeric receiver before anything is executed, so
				// no row of the batch is written in that case.
				SBLogger.business.info("values[" +
						sms.getStatus() + ", " +
						entity.getAppProfileId() +
						", " + sms.getConcatenationsCount() +
						", " + sms.getSmsText() +
						", " + sms.getDescription() +
						", " + sms.getCampaignId() +
						", " + Long.parseLong(sms.getReceiver()) % 10 +
						", " + sms.getStatus() +
						", " + sms.getMsgId() +
						"]");
				ps.setInt(i++, sms.getStatus());
				ps.setInt(i++, entity.getAppProfileId());
				// A null concatenation count is stored as 0.
				ps.setInt(i++, sms.getConcatenationsCount() == null ? 0 : sms.getConcatenationsCount());
				ps.setString(i++, sms.getSmsText());
				ps.setString(i++, sms.getDescription());
				ps.setInt(i++, sms.getCampaignId());
				// Receiver modulo 10 is its last digit, e.g. "201001234567" gives 7, matching the
				// partition-digit column.
				ps.setInt(i++, (int) (Long.parseLong(sms.getReceiver()) % 10));
				// The new status is also the exclusive upper bound. For a new status of 3, a row
				// stored at 2 is updated and a row stored at 4 is left alone with an update count
				// of 0.
				ps.setInt(i++, sms.getStatus());
				ps.setString(i++, sms.getMsgId());

				ps.addBatch();
			}
			long updateStart = System.currentTimeMillis();
			int[] results = ps.executeBatch();

			NDPLogger.debug("updateSmsStatus took[" + (System.currentTimeMillis() - updateStart) + "]ms for batch size[" + batchList.size() + "]");
			NDPLogger.debug("updateSmsStatus results:");
			// results[i] belongs to batchList.get(i) because the rows were added in list order. A
			// count of 0 means no row met the WHERE condition.
			for (int i = 0; i < results.length; i++) {
				Sms sms = batchList.get(i).sms;
				NDPLogger.debug("SMS Id:[" + sms.getMsgId() + "] " +
						"Status:[" + sms.getStatus() + "] " +
						"Update result[" + results[i]+ "]");

			}
		}
	}

}
