/*
 * Adds and drops list partitions of the B2B_OTF_DIAL_INFO table, named PART_ followed by the given
 * name. Both operations first check Oracle's ALL_TAB_PARTITIONS view, so a repeated create or drop
 * does nothing.
 */
package com.vallator.ndp.common.services;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class PartitioningService {

    @Autowired
    JdbcTemplate jdbcTemplate;

    public boolean partitionExists(String name) {
        String sqlQuery = "SELECT * FROM ALL_TAB_PARTITIONS WHERE table_name = 'B2B_OTF_DIAL_INFO' AND partition_name = ?";
        List<Map<String, Object>> res = jdbcTemplate.queryForList(sqlQuery, "PART_" + name);
        return res.size() > 0;
    }

    public void createPartition(String name) {
        // The name serves as both the suffix and the partition value: "17" gives PART_17 VALUES
        // (17).
        String sqlQuery = "ALTER TABLE B2B_OTF_DIAL_INFO ADD PARTITION  PART_" + name + " VALUES (" + name + ")";
        if (!partitionExists(name))
            jdbcTemplate.execute(sqlQuery);
    }

    public void dropPartition(String name) {
        String sqlQuery = "ALTER TABLE B2B_OTF_DIAL_INFO DROP PARTITION  PART_" + name;
        if (partitionExists(name))
            jdbcTemplate.execute(sqlQuery);
    }
}
