// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.db.dao;

import org.springframework.jdbc.core.JdbcTemplate;

public abstract class BaseDao {

    protected final JdbcTemplate jdbcTemplate;

    protected BaseDao(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }
}
