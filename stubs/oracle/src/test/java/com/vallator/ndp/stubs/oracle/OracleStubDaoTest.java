package com.vallator.ndp.stubs.oracle;

import static org.assertj.core.api.Assertions.assertThat;

import com.vallator.ndp.common.cache.AdmInternalUsersCache;
import com.vallator.ndp.common.cache.LkFileTypeCache;
import com.vallator.ndp.common.cache.LkForbiddenCache;
import com.vallator.ndp.common.cache.MailConfiguration;
import com.vallator.ndp.common.dao.AdmCampaignsDao;
import com.vallator.ndp.common.dao.AdmInternalUsersDao;
import com.vallator.ndp.common.dao.AdmSystemMailDao;
import com.vallator.ndp.common.dao.AdmSystemPropertiesDao;
import com.vallator.ndp.common.dao.LkFileTypeDao;
import com.vallator.ndp.common.dao.LkForbiddenSenderDao;
import com.vallator.ndp.common.dao.LkForbiddenWordDao;
import com.vallator.ndp.common.dao.ReportsDao;
import com.vallator.ndp.common.mapper.CampaignModelMapper;
import com.vallator.ndp.common.models.AdmSystemMailModel;
import com.vallator.ndp.common.services.AdmSystemPropertiesService;
import com.vallator.ndp.common.services.LkFileTypeService;
import com.vallator.ndp.common.services.SystemMailPropsService;
import com.zaxxer.hikari.HikariDataSource;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

/** 004_common's DAOs and startup caches against the stand-in, in memory, as the programs wire them. */
@SpringJUnitConfig(OracleStubDaoTest.Config.class)
class OracleStubDaoTest {

    @Configuration
    @Import({AdmCampaignsDao.class, CampaignModelMapper.class, ReportsDao.class, LkForbiddenCache.class,
            LkForbiddenSenderDao.class, LkForbiddenWordDao.class, LkFileTypeCache.class, LkFileTypeService.class,
            LkFileTypeDao.class, MailConfiguration.class, SystemMailPropsService.class, AdmSystemMailDao.class,
            AdmSystemMailModel.class, AdmSystemPropertiesService.class, AdmSystemPropertiesDao.class,
            AdmInternalUsersCache.class, AdmInternalUsersDao.class})
    static class Config {
        @Bean
        HikariDataSource dataSource() {
            HikariDataSource dataSource = new HikariDataSource();
            dataSource.setDriverClassName(OracleStubDriver.class.getName());
            dataSource.setJdbcUrl("jdbc:ndporacle:mem:daotest");
            dataSource.setUsername("ndp");
            dataSource.setPassword("ndp");
            return dataSource;
        }

        @Bean
        JdbcTemplate jdbcTemplate(DataSource dataSource) {
            return new JdbcTemplate(dataSource);
        }

        @Bean
        NamedParameterJdbcTemplate namedParameterJdbcTemplate(DataSource dataSource) {
            return new NamedParameterJdbcTemplate(dataSource);
        }
    }

    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    AdmCampaignsDao campaignsDao;
    @Autowired
    ReportsDao reportsDao;
    @Autowired
    LkForbiddenCache forbiddenCache;
    @Autowired
    LkFileTypeCache fileTypeCache;
    @Autowired
    MailConfiguration mailConfiguration;
    @Autowired
    AdmInternalUsersCache internalUsersCache;

    private void campaign(int id, int status, Integer groupId) {
        jdbc.update("INSERT INTO ADM_CAMPAIGNS (CAMPAIGN_ID, STATUS, NAME, ENTITY_ID, PACE_TYPE, PACE_RATE, GROUP_ID, "
                + "QUEUE_NAME, LAST_STATUS_CHANGE) VALUES (?, ?, ?, 1, '1', 10, ?, ?, SYSTIMESTAMP - 1)",
                id, status, "campaign " + id, groupId, "Q_" + id);
    }

    @Test
    void cacheMsisdnsCopiesTheGroupDialsThatInitCampaignStatsCounts() {
        jdbc.update("INSERT INTO GROUPS (GROUP_ID, GROUP_NAME, STATUS, DIALS_COUNT, OWNER_ENTITY) VALUES (10, 'g', 3, 3, 1)");
        for (String msisdn : new String[]{"01011111111", "01011111112", "01011111113"}) {
            jdbc.update("INSERT INTO GROUP_MSISDN (GROUP_ID, MSISDN, MSISDN_LAST_DIG) VALUES (10, ?, ?)", msisdn,
                    msisdn.charAt(10) - '0');
        }
        campaign(10, 4, 10);

        campaignsDao.cacheMsisdns(10, 10);
        campaignsDao.initCampaignStats(10);

        assertThat(jdbc.queryForObject("SELECT TOTAL_COUNT FROM H_CAMPAIGN_STATISTICS WHERE CAMPAIGN_ID = 10", Integer.class))
                .isEqualTo(3);
    }

    @Test
    void createSmsQueueCreatesTheCampaignQueue() {
        campaignsDao.createSmsQueue(20);

        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM SB_QUEUES WHERE QUEUE_NAME = 'Q_20'", Integer.class)).isEqualTo(1);
    }

    @Test
    void campaignsWhoseQueueIsEmptyFinish() {
        campaign(30, 11, null);
        campaign(31, 11, null);
        campaign(32, 11, null);
        jdbc.update("INSERT INTO H_SMS (H_ID, MSISDN, CAMPAIGN_ID, STATUS) VALUES (H_SMS_SEQ.NEXTVAL, '01011111111', 30, 4)");
        jdbc.update("INSERT INTO SB_QUEUE (ID, QUEUE_NAME, PAYLOAD) VALUES (SB_QUEUE_SEQ.NEXTVAL, 'Q_32', '{}')");

        campaignsDao.updateCurrentCampaignsStatusIfQueueIsEmpty(60000);

        assertThat(jdbc.queryForList("SELECT STATUS FROM ADM_CAMPAIGNS WHERE CAMPAIGN_ID IN (30, 31, 32) ORDER BY CAMPAIGN_ID",
                Integer.class)).containsExactly(5, 13, 11);
    }

    @Test
    void getReportReturnsTheReportText() {
        campaign(40, 5, null);
        jdbc.update("INSERT INTO H_CAMPAIGN_STATISTICS (ID, CAMPAIGN_ID, TOTAL_COUNT, SENT, DELIVERED, FAILED) "
                + "VALUES (CAMPAIGNS_STAT_SEQ.NEXTVAL, 40, 7, 6, 5, 1)");

        assertThat(reportsDao.getReport("GET_ENTITIES_REPORT", 1)).startsWith("E,1@@")
                .contains("$$C,1,40@@").contains("40:::campaign 40:::FINISHED:::::::::7:::6:::5:::1");
        assertThat(reportsDao.getReport("GET_APP_PROFILES_REPORT", null)).startsWith("A,1@@");
    }

    @Test
    void startupCachesLoadTheSeed() {
        assertThat(forbiddenCache.forbiddenSenders).isEmpty();
        assertThat(fileTypeCache.fileTypes).hasSize(3);
        assertThat(mailConfiguration.mailTemplatesMap).containsKeys("CHANGE_PASSWORD", "FORGET_PASSWORD", "REJECT_SIGNUP");
        assertThat(mailConfiguration.mailPropMap).containsEntry("mail.smtp.port", "3025");
        assertThat(internalUsersCache.getAdmInternalUsersMap()).containsEntry("01000000000", "admin");
    }
}
