/*
 * Reads the business entities that may still send, and charges quota for sent SMS. Unlimited
 * entities qualify on remaining daily quota alone, and limited entities also need a positive
 * balance. updateQuotaBatch applies one JDBC batch on the DataSourceUtils connection. It takes one
 * unit off the daily quota of each wrapped entity, and also one off the balance when the entity is
 * limited.
 */
package com.vallator.ndp.smppadapter.db.dao;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smppadapter.db.model.BusinessEntity;
import com.vallator.smsbroker.db.dao.BaseDao;
import com.vallator.smsbroker.model.Sms;
import com.vallator.smsbroker.model.SmsEntityWrapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.stereotype.Component;

@Component
public class SmppBusinessEntityDao extends BaseDao {

    private final DataSource dataSource;

    /**
     * One mapper instance is shared by all calls and maps columns to BusinessEntity properties by
     * name.
     */
    private final BeanPropertyRowMapper<BusinessEntity> businessEntityRowMapper = new BeanPropertyRowMapper<BusinessEntity>(BusinessEntity.class);

    @Autowired
    public SmppBusinessEntityDao(JdbcTemplate jdbcTemplate,
                                 DataSource dataSource) {
        super(jdbcTemplate);
        this.dataSource = dataSource;
    }

    public List<BusinessEntity> loadAllBusinessEntities() {
		// For example, quota 5 and balance 0 is selected when IS_LIMITED=0 and excluded when
		// IS_LIMITED=1. Any other IS_LIMITED value is never selected.
		String query = "SELECT * FROM ADM_B2B_ENTITY WHERE (REMAINING_DAILY_QUOTA > 0  AND IS_LIMITED=0) OR (REMAINING_DAILY_QUOTA > 0  AND BALANCE > 0  AND IS_LIMITED=1) ";
        NDPLogger.debug("query["+query+"]");
		return jdbcTemplate.query(query, businessEntityRowMapper);
	}


    /**
     * Adds one batch row per wrapper, so an entity that appears three times in the list is charged
     * three times. The update itself does not stop quota or balance from going below zero.
     */
    public void updateQuotaBatch(ArrayList<SmsEntityWrapper<BusinessEntity, Sms>> batchList) throws SQLException {
        String updateBusinessQuotaQuery = "Update ADM_B2B_ENTITY Set BALANCE= (CASE WHEN IS_LIMITED=1 THEN BALANCE-? ELSE BALANCE END), REMAINING_DAILY_QUOTA = REMAINING_DAILY_QUOTA-? Where ENTITY_ID=?";

        // The connection is managed by DataSourceUtils; only the statement is closed here
        Connection con = DataSourceUtils.getConnection(dataSource);
        try (PreparedStatement ps = con.prepareStatement(updateBusinessQuotaQuery);) {

            for (SmsEntityWrapper<BusinessEntity, Sms> smsEntityWrapper : batchList) {
                Sms sms = smsEntityWrapper.sms;
                BusinessEntity entity = smsEntityWrapper.campaignEntity;
                int index = 1;
                // The charge is a fixed 1 for both the balance and the daily quota, whatever the
                // SMS content.
                ps.setInt(index++, 1);
                ps.setInt(index++, 1);
                ps.setInt(index++, entity.getEntityId());
                ps.addBatch();
            }
            long updateStart = System.currentTimeMillis();
            // The update counts are discarded, so an entity id with no row passes silently.
            ps.executeBatch();
            NDPLogger.debug("updateEntityQuota took[" + (System.currentTimeMillis() - updateStart) + "]ms for batch size[" + batchList.size() + "]");
        }
    }
}
