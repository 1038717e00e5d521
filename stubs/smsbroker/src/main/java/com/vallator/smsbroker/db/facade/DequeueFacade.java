// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.db.facade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/** Takes the oldest SMS (JSON) off a campaign's queue: rows of the database stand-in's queue table. */
public class DequeueFacade {

    private final JdbcTemplate jdbcTemplate;

    public DequeueFacade(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /** Each row is claimed by deleting it, so concurrent dequeuers never get the same SMS. */
    public List<String> dequeue(String queueName, int maxBatchSize) {
        List<Map<String, Object>> rows = jdbcTemplate.query(con -> {
            var ps = con.prepareStatement("SELECT ID, PAYLOAD FROM " + EnqueueFacade.QUEUE_TABLE
                    + " WHERE QUEUE_NAME = ? ORDER BY ID");
            ps.setString(1, queueName);
            ps.setMaxRows(maxBatchSize);
            return ps;
        }, (rs, i) -> Map.of("id", rs.getObject(1), "payload", rs.getString(2)));
        List<String> payloads = new ArrayList<>(rows.size());
        for (Map<String, Object> row : rows) {
            if (jdbcTemplate.update("DELETE FROM " + EnqueueFacade.QUEUE_TABLE + " WHERE ID = ?", row.get("id")) == 1) {
                payloads.add((String) row.get("payload"));
            }
        }
        return payloads;
    }
}
