// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.db.facade;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallator.smsbroker.logger.SBLogger;
import com.vallator.smsbroker.model.AbstractSms;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/** Puts SMS (as JSON) on a campaign's queue: rows of the database stand-in's queue table SB_QUEUE. */
public class EnqueueFacade<S extends AbstractSms> {

    static final String QUEUE_TABLE = "SB_QUEUE";

    private final JdbcTemplate jdbcTemplate;
    private final ObjectMapper objectMapper;

    public EnqueueFacade(JdbcTemplate jdbcTemplate, ObjectMapper objectMapper) {
        this.jdbcTemplate = jdbcTemplate;
        this.objectMapper = objectMapper;
    }

    /** Runs on the caller's transaction when there is one. */
    public void enqueueSmsBatch(ArrayList<S> smsBatch, String queueName) throws SQLException {
        List<Object[]> rows = new ArrayList<>(smsBatch.size());
        for (S sms : smsBatch) {
            try {
                rows.add(new Object[]{queueName, sms.getMsgId(), objectMapper.writeValueAsString(sms)});
            } catch (JsonProcessingException ex) {
                throw new SQLException("SMS [" + sms.getMsgId() + "] cannot be written as JSON", ex);
            }
        }
        jdbcTemplate.batchUpdate("INSERT INTO " + QUEUE_TABLE + " (ID, QUEUE_NAME, MSG_ID, PAYLOAD)"
                + " VALUES (SB_QUEUE_SEQ.NEXTVAL, ?, ?, ?)", rows);
    }

    public void reEnqueueSingleSms(S sms, String queueName) {
        try {
            enqueueSmsBatch(new ArrayList<>(Collections.singletonList(sms)), queueName);
        } catch (Exception ex) {
            SBLogger.business.error("Re-enqueue of SMS [" + sms.getMsgId() + "] into [" + queueName + "] failed");
            SBLogger.logOpsException(ex);
        }
    }
}
