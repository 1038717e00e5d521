/*
 * Marks a campaign's stored SMS rows that are in status 1 or 3 as status 9, using JdbcTemplate.
 */
package com.vallator.ndp.b2b.dao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class HSmsDao {
    final JdbcTemplate jdbcTemplate;

    @Autowired
    public HSmsDao(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    public void updateDeletedCampaignMessagesToDeleted(Integer campaignId) {

        // Rows of the campaign in any other status are left unchanged, and a campaign with no
        // matching rows updates nothing.
        String sqlQuery = "UPDATE H_SMS SET STATUS = 9 WHERE CAMPAIGN_ID=? "
                + " AND STATUS IN (1,3)";
        jdbcTemplate.update(sqlQuery, campaignId);
    }

}
