// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.db.facade;

import com.vallator.smsbroker.cache.PropertiesCache;
import com.vallator.smsbroker.defines.Defines.SmsStatus;
import com.vallator.smsbroker.logger.SBLogger;
import com.vallator.smsbroker.model.DeliveredConcatSms;
import com.vallator.smsbroker.model.SentConcatSms;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.core.io.ClassPathResource;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * The engine's history of SMS parts: SB_SENT_SMS_PARTS (one row per submitted part) and SB_DELIVERED_SMS_PARTS (one row
 * per delivery receipt), which also moves the SMS's row in the history table (H_SMS) to delivered. Creates both tables
 * (classpath smsbroker/schema.sql) when they are missing.
 */
public class SmsHistoryFacade {

    private final JdbcTemplate jdbcTemplate;
    private final PropertiesCache propertiesCache;

    public SmsHistoryFacade(JdbcTemplate jdbcTemplate, PropertiesCache propertiesCache) {
        this.jdbcTemplate = jdbcTemplate;
        this.propertiesCache = propertiesCache;
        try {
            jdbcTemplate.queryForObject("SELECT COUNT(*) FROM SB_SENT_SMS_PARTS WHERE 1 = 0", Integer.class);
        } catch (DataAccessException missing) {
            SBLogger.business.info("Creating the SMS parts tables");
            ResourceDatabasePopulator schema = new ResourceDatabasePopulator(new ClassPathResource("smsbroker/schema.sql"));
            schema.setContinueOnError(true); // another program may be creating them at the same time
            schema.execute(jdbcTemplate.getDataSource());
        }
    }

    public void insertConcatSms(ArrayList<SentConcatSms> sentParts) {
        jdbcTemplate.batchUpdate("INSERT INTO SB_SENT_SMS_PARTS (MSG_ID, CAMPAIGN_ID, PDU_NUMBER, TOTAL_PDUS, SESSION_NAME,"
                        + " ACCOUNT_ID, SMSC_MSG_ID, RECEIVER, COMMAND_STATUS, SENT_DATE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, SYSTIMESTAMP)",
                sentParts.stream().map(part -> new Object[]{part.getMsgId(), part.getCampaignId(), part.getPduNumber(),
                        part.getTotalPdus(), part.getSessionName(), accountId(part.getSessionName()),
                        part.getSubmitSmResp().getMessageId(), part.getSubmitSm().getDestAddress().getAddress(),
                        part.getSubmitSmResp().getCommandStatus()}).collect(Collectors.toList()));
    }

    /** The SMS of a receipt is the one the engine names, or else the sent part with that SMSC message id. */
    public void updateConcatSms(ArrayList<DeliveredConcatSms> deliveredParts) {
        jdbcTemplate.batchUpdate("INSERT INTO SB_DELIVERED_SMS_PARTS (SMSC_MSG_ID, ACCOUNT_ID, MSG_ID, CAMPAIGN_ID, STATE,"
                        + " ERROR_CODE, DELIVERY_DATE) VALUES (?, ?, COALESCE(?, (SELECT MAX(MSG_ID) FROM SB_SENT_SMS_PARTS"
                        + " WHERE SMSC_MSG_ID = ? AND ACCOUNT_ID = ?)), ?, ?, ?, SYSTIMESTAMP)",
                deliveredParts.stream().map(part -> new Object[]{part.getSmscMsgId(), part.getAccountId(), part.getMsgId(),
                        part.getSmscMsgId(), part.getAccountId(), part.getCampaignId(), part.getState(),
                        part.getErrorCode()}).collect(Collectors.toList()));
        String delivered = "(SELECT COUNT(*) FROM SB_DELIVERED_SMS_PARTS d WHERE d.MSG_ID = h.MSG_ID AND d.STATE = 'DELIVRD')";
        String failed = "(SELECT COUNT(*) FROM SB_DELIVERED_SMS_PARTS d WHERE d.MSG_ID = h.MSG_ID"
                + " AND d.STATE IN ('UNDELIV', 'EXPIRED', 'DELETED', 'REJECTD', 'UNKNOWN'))";
        List<Object[]> keys = deliveredParts.stream().map(part -> new Object[]{part.getSmscMsgId(), part.getAccountId()})
                .collect(Collectors.toList());
        jdbcTemplate.batchUpdate("UPDATE " + propertiesCache.getSmsHistoryTableName() + " h SET DELIVERED_COUNT = " + delivered
                + ", STATUS = CASE WHEN STATUS < " + SmsStatus.Delivered.id + " AND " + delivered + " >= NVL(CONCAT_COUNT, 1)"
                + " THEN " + SmsStatus.Delivered.id + " WHEN STATUS < " + SmsStatus.Delivered.id + " AND " + failed + " > 0"
                + " THEN " + SmsStatus.DeliveryFailed.id + " ELSE STATUS END, HISTORY_DATE = SYSTIMESTAMP"
                + " WHERE h.MSG_ID IN (SELECT MSG_ID FROM SB_DELIVERED_SMS_PARTS WHERE SMSC_MSG_ID = ? AND ACCOUNT_ID = ?)", keys);
    }

    /** Session names start with "<accountId>-". */
    private static String accountId(String sessionName) {
        return sessionName == null || sessionName.indexOf('-') < 0 ? sessionName : sessionName.substring(0, sessionName.indexOf('-'));
    }
}
