/*
 * Reads and writes quota and balance columns of ADM_B2B_ENTITY with Spring JDBC. It loads active
 * rows into lockable entity models, subtracts an amount in the database for one entity, and writes
 * back quota and balance for many entities in one JDBC batch. The batch path reads each entity's
 * fields under that entity's read lock, so the three bound values come from one consistent state
 * while other threads may hold the write lock.
 */
package com.vallator.ndp.quota.dao;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.quota.model.LockableBusinessEntityModel;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.stereotype.Component;

@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
public class EntityQuotaDao {

	private final JdbcTemplate jdbcTemplate;

	private final HikariDataSource dataSource;

	@Autowired
	public EntityQuotaDao(JdbcTemplate jdbcTemplate, HikariDataSource dataSource) {

		this.jdbcTemplate = jdbcTemplate;
		this.dataSource = dataSource;
	}

	public List<LockableBusinessEntityModel> getAllActiveEntities() {

		String sqlQuery = "SELECT * FROM ADM_B2B_ENTITY WHERE IS_ACTIVE=1";

		NDPLogger.debug("Query is [" + sqlQuery + "]");
		// BeanPropertyRowMapper matches columns to bean properties by name, e.g.
		// REMAINING_DAILY_QUOTA to remainingDailyQuota; with no active rows the result is an empty
		// list.
		List<LockableBusinessEntityModel> activeEntities = jdbcTemplate.query(sqlQuery,
				new BeanPropertyRowMapper<>(LockableBusinessEntityModel.class));

		return activeEntities;
	}

	public void decrementRemainingDailyQuota(Integer entityId, Integer amountToDecrement) {

		// The subtraction runs on the stored value, e.g. 100 with amount 30 becomes 70; an unknown
		// id changes no row and raises no error, since the update count is not checked.
		String sqlQuery = "Update ADM_B2B_ENTITY SET REMAINING_DAILY_QUOTA = REMAINING_DAILY_QUOTA-?  WHERE ENTITY_ID = ?";

		NDPLogger.debug("Query is [" + sqlQuery + "]");
		NDPLogger.debug("Values are [" + entityId + "," + amountToDecrement + "]");

		// Values are bound in placeholder order, amount then id, although the log above prints id
		// first.
		jdbcTemplate.update(sqlQuery, new Object[] { amountToDecrement, entityId },
				new int[] { Types.INTEGER, Types.INTEGER });
	}

	public void decrementBalanceAndRemainingDailyQuota(Integer entityId, Integer amountToDecrement) {

		String sqlQuery = "Update ADM_B2B_ENTITY SET REMAINING_DAILY_QUOTA = REMAINING_DAILY_QUOTA-?, "
				+ "BALANCE = BALANCE-? WHERE ENTITY_ID = ?";

		NDPLogger.debug("Query is [" + sqlQuery + "]");
		NDPLogger.debug("Values are [" + entityId + "," + amountToDecrement + "]");

		// The amount is bound twice, once for each column, so quota and balance drop by the same
		// value.
		jdbcTemplate.update(sqlQuery, new Object[] { amountToDecrement, amountToDecrement, entityId },
				new int[] { Types.INTEGER, Types.INTEGER, Types.INTEGER });
	}

	public void updateAllBalanceAndRemainingDailyQuota(ArrayList<LockableBusinessEntityModel> entities)
			throws SQLException {

		String sqlQuery = "Update ADM_B2B_ENTITY SET REMAINING_DAILY_QUOTA = ?, BALANCE = ?  WHERE ENTITY_ID = ?";

		NDPLogger.debug("Query is [" + sqlQuery + "]");

		// the connection belongs to the surrounding transaction, so only the statement is closed here
		Connection con = DataSourceUtils.getConnection(this.dataSource);
		try (PreparedStatement ps = con.prepareStatement(sqlQuery)) {
			for (LockableBusinessEntityModel entity : entities) {

				try {

					int idx = 1;
					// The lock is held only while binding and is released in finally, so a failing
					// setter cannot leave it held.
					long stamp = entity.readLock();
					try {
						ps.setInt(idx++, entity.getRemainingDailyQuota());
						ps.setInt(idx++, entity.getBalance());
						ps.setInt(idx++, entity.getEntityId());
					} finally {
						entity.unlockRead(stamp);
					}
					// This runs after the lock is released, so a concurrent writer can make the
					// logged values differ from the bound ones.
					NDPLogger.debug("Values are [" + entity.getRemainingDailyQuota() + ", " + entity.getBalance() + ", "
							+ entity.getEntityId() + "]");
					ps.addBatch();
				} catch (Exception ex) {
					// A failing entity is logged and left out of the batch while the loop goes on
					// with the rest.
					NDPLogger.error("Exception while adding [" + entity.getEntityId() + "] to batch.", ex);
				}
			}

			long start = System.currentTimeMillis();
			// All queued updates are sent together; the logged batch size counts skipped entities
			// as well.
			ps.executeBatch();
			NDPLogger.debug("Updating entities took[" + (System.currentTimeMillis()-start) +"]ms for batch size[" + entities.size()+ "]");
		} 
	}

}
