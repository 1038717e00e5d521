package com.vallator.ndp.reportingengine;

import static org.assertj.core.api.Assertions.assertThat;

import com.vallator.ndp.reportingengine.app.ReportingEngineMain;
import com.vallator.ndp.reportingengine.cache.CacheManager;
import com.vallator.ndp.reportingengine.db.facade.ReportsFacade;
import com.vallator.ndp.reportingengine.task.CacheRefreshWorker;
import com.vallator.ndp.reportingengine.task.GenerateDailyReportsJob;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** The engine's jobs as the started program schedules them, on the in-memory database stand-in. */
@SpringBootTest(classes = ReportingEngineMain.class, properties = "ndpdatasource.jdbcUrl=jdbc:ndporacle:mem:retest")
class ReportingEngineJobsTest {

    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    CacheRefreshWorker cacheRefreshWorker;
    @Autowired
    CacheManager cacheManager;
    @Autowired
    ReportsFacade reportsFacade;

    /** A campaign of the seed's entity 1 with one delivered, one sent and one failed SMS. */
    private void campaignWithSms(int id) {
        // STATUS 10 is printed in the reports as RUNNING, as the daily job test checks.
        jdbc.update("INSERT INTO ADM_CAMPAIGNS (CAMPAIGN_ID, NAME, STATUS, ENTITY_ID) VALUES (?, 'Campaign " + id + "', 10, 1)", id);
        int status = 4;
        for (int sms = 0; sms < 3; sms++) {
            // H_ID is id*10 plus 0 to 2 (8010 to 8012 for campaign 801), so campaigns never share
            // ids. status++ gives the rows 4, 5 and 6 in turn.
            jdbc.update("INSERT INTO H_SMS (H_ID, MSISDN, CAMPAIGN_ID, ENTRY_DATE, HISTORY_DATE, STATUS) "
                    + "VALUES (?, '2010000000', ?, SYSTIMESTAMP, SYSTIMESTAMP, ?)", id * 10 + sms, id, status++);
        }
    }

    private Integer count(String sql, int campaignId) {
        return jdbc.queryForObject(sql, Integer.class, campaignId);
    }

    @Test
    void changedSettingReschedulesTheProcedures() throws InterruptedException {
        campaignWithSms(801);
        // Only a changed value makes the worker report properties changed, and the procedures are
        // then rescheduled with it.
        jdbc.update("UPDATE ADM_SYSTEM_PROPERTIES SET VALUE='1,1' WHERE KEY='EXCUTE_SP_PERIODEC_IN_SEC'");
        cacheRefreshWorker.run();
        assertThat(cacheManager.isPropertiesChanged()).isTrue();
        String stats = "SELECT COUNT(*) FROM H_CAMPAIGN_STATISTICS WHERE CAMPAIGN_ID=? AND SENT=2 AND DELIVERED=1 AND FAILED=1";
        String daily = "SELECT COUNT(*) FROM H_DAILY_CAMPAIGN_STATISTICS WHERE CAMPAIGN_ID=? AND SENT=2";
        // Polls for up to 50 x 100 ms = 5 s, because the procedures run on the new schedule and
        // not in this thread.
        for (int i = 0; i < 50 && (count(stats, 801) == 0 || count(daily, 801) == 0); i++) {
            Thread.sleep(100);
        }
        assertThat(count(stats, 801)).isEqualTo(1);
        assertThat(count(daily, 801)).isEqualTo(1);
    }

    @Test
    void dailyJobWritesEntityAndAppProfileReports(@TempDir Path dir) throws Exception {
        campaignWithSms(802);
        for (int type = 1; type <= 2; type++) {
            // One directory per type keeps each run's count of two files separate.
            Path out = Files.createDirectory(dir.resolve("type" + type));
            new GenerateDailyReportsJob("01:00", TimeUnit.SECONDS, type, out + "/entities_", out + "/entity_",
                    out + "/app_profiles_", reportsFacade).run();
            // Type 1 writes one entities_ file; type 2 writes an entity_1_ file for the seed's
            // entity 1.
            String entityFile = type == 1 ? "entities_" : "entity_1_";
            assertThat(out.toFile().list()).hasSize(2).anyMatch(name -> name.startsWith("app_profiles_"))
                    .anyMatch(name -> name.startsWith(entityFile));
            for (File file : out.toFile().listFiles()) {
                assertThat(Files.readString(file.toPath())).contains("802,Campaign 802,RUNNING");
            }
        }
    }
}
