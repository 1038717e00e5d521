package com.vallator.ndp.campaignhandler;

import static org.assertj.core.api.Assertions.assertThat;

import com.vallator.ndp.campaignhandler.app.CampaignHandlerMain;
import com.vallator.ndp.campaignhandler.manager.CampaignHandler;
import com.vallator.ndp.campaignhandler.manager.EndedCampaignHandler;
import com.vallator.ndp.campaignhandler.manager.HandlersBucket;
import com.vallator.ndp.campaignhandler.model.HandlerConfiguration;
import com.vallator.ndp.campaignhandler.manager.SpringEventsManager;
import com.vallator.ndp.campaignhandler.task.RefreshInternals;
import com.vallator.ndp.common.cache.AdmInternalUsersCache;
import com.vallator.ndp.common.models.database.AdmCampaignsModel;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.annotation.DirtiesContext;

@SpringBootTest(classes = CampaignHandlerMain.class, properties = {
        "ndpdatasource.jdbcUrl=jdbc:ndporacle:mem:campaignhandler", "refreshPeriodInMilli=300",
        "dequeuerSleepTimeMilli=100", "handlerShutdownSleepTimeMlli=100", "campaignsCleanerPeriodMilli=500"})
@DirtiesContext
class CampaignHandlerTest {

    static final long DAY = 24 * 3600 * 1000L;

    @Autowired JdbcTemplate jdbc;
    @Autowired SpringEventsManager eventsManager;
    @Autowired HandlersBucket handlers;
    @Autowired AdmInternalUsersCache internalUsersCache;

    @Test
    void readyCampaignGoesFromItsDialsToSmsOnItsQueue() throws Exception {
        jdbc.update("INSERT INTO LK_FORBIDDEN_WORD (ID, TEXT) VALUES (931, 'scam')");
        eventsManager.refreshIntenalsAndForbidden();
        addCampaign(jdbc, 931, 4, "1", false, false, "Hello {Name}", System.currentTimeMillis() + DAY);
        addDial(jdbc, 931, "01012345671", "Name=Ali");
        addDial(jdbc, 931, "01012345672", "Name=scam");
        addCampaign(jdbc, 932, 4, "1", true, false, "Hi", System.currentTimeMillis() + DAY);
        addDial(jdbc, 932, "01000000000", null);
        addDial(jdbc, 932, "01012345673", null);

        waitFor(() -> status(jdbc, 931) == 11 && status(jdbc, 932) == 11);

        assertThat(jdbc.queryForList("SELECT MSISDN || ' ' || SMS_TEXT || ' ' || PROCESS_ID || ' ' || APP_PROFILE_ID "
                + "FROM H_SMS WHERE CAMPAIGN_ID IN (931, 932) ORDER BY MSISDN", String.class))
                .containsExactly("01000000000 Hi 77 1", "01012345671 Hello Ali 77 1");
        assertThat(jdbc.queryForList("SELECT PAYLOAD FROM SB_QUEUE WHERE QUEUE_NAME = 'Q_931'", String.class))
                .singleElement().asString().contains("\"receiver\":\"01012345671\"", "\"smsText\":\"Hello Ali\"");
        assertThat(handlers.getCampaignHandlers()).doesNotContainKeys(931, 932);
    }

    @Test
    void pausedOrDeletedCampaignStopsItsHandler() throws Exception {
        addCampaign(jdbc, 933, 4, "2", false, false, "Hi", System.currentTimeMillis() + DAY);
        addCampaign(jdbc, 934, 4, "2", false, false, "Hi", System.currentTimeMillis() + DAY);
        waitFor(() -> handlers.handlerExists(933) && handlers.handlerExists(934) && status(jdbc, 934) == 10);

        jdbc.update("UPDATE ADM_CAMPAIGNS SET STATUS = 12 WHERE CAMPAIGN_ID = 933");
        jdbc.update("UPDATE ADM_CAMPAIGNS SET STATUS = 9 WHERE CAMPAIGN_ID = 934");

        waitFor(() -> !handlers.handlerExists(933) && !handlers.handlerExists(934));
        assertThat(status(jdbc, 933)).isEqualTo(12);
        assertThat(status(jdbc, 934)).isEqualTo(9);
    }

    @Test
    void cleanerRunsOnItsTimerAndInternalsRefresh() throws Exception {
        addCampaign(jdbc, 935, 9, "1", false, false, "Hi", System.currentTimeMillis() + DAY);
        addDial(jdbc, 935, "01012345675", null);
        jdbc.update("INSERT INTO SB_QUEUE (ID, QUEUE_NAME, PAYLOAD) VALUES (SB_QUEUE_SEQ.NEXTVAL, 'Q_935', '{}')");

        waitFor(() -> count(jdbc, "B2B_OTF_DIAL_INFO WHERE CAMPAIGN_ID = 935") == 0
                && count(jdbc, "SB_QUEUE WHERE QUEUE_NAME = 'Q_935'") == 0);

        jdbc.update("INSERT INTO ADM_INTERNAL_USERS (USERNAME, MSISDN, EMAIL) VALUES ('new', '01055555555', 'new@localhost')");
        new RefreshInternals(eventsManager).run();
        assertThat(internalUsersCache.getAdmInternalUsersMap()).containsEntry("01055555555", "new");
    }

    @Test
    void handlersAddedAndRemovedFromSeveralThreadsAreAllKeptTrackOf() throws Exception {
        List<CampaignHandler> handlerList = new ArrayList<>();
        for (int id = 0; id < 100000; id++) {
            AdmCampaignsModel campaign = new AdmCampaignsModel();
            campaign.setCampaignId(id);
            handlerList.add(new EndedCampaignHandler(new HandlerConfiguration(String.valueOf(id), 1, 1, "Q_" + id),
                    null, null, campaign, null, null, null, null, null));
        }
        ExecutorService threads = Executors.newFixedThreadPool(4);
        for (int round = 0; round < 20; round++) {
            HandlersBucket bucket = new HandlersBucket();
            List<Future<?>> done = new ArrayList<>();
            for (int t = 0; t < 4; t++) {
                List<CampaignHandler> own = handlerList.subList(t * 25000, t * 25000 + 25000);
                done.add(threads.submit(() -> {
                    for (int i = 0; i < own.size(); i++) {
                        bucket.addCampaignHandler(own.get(i));
                        if (i >= 1000) bucket.removeHandler(own.get(i - 1000));
                    }
                }));
            }
            for (Future<?> thread : done) thread.get();
            assertThat(bucket.getCampaignHandlers()).hasSize(4000).containsKeys(24999, 49000, 74500, 99999);
        }
        threads.shutdown();
    }

    static void addCampaign(JdbcTemplate jdbc, int id, int status, String paceType, boolean internal, boolean openEnded,
                            String text, long endDate) {
        jdbc.update("INSERT INTO ADM_CAMPAIGNS (CAMPAIGN_ID, STATUS, NAME, START_DATE, END_DATE, NOTIFICATION_TEXT, "
                        + "IS_INTERNAL, IS_OPEN_ENDED, PACE_TYPE, PACE_RATE, SENDER_NAME, ENTITY_ID, LANGUAGE, HANDLERS_COUNT, QUEUE_NAME) "
                        + "VALUES (?, ?, 'test campaign', ?, ?, ?, ?, ?, ?, 10, 'NDP', 1, 'EN', 2, ?)",
                id, status, new Timestamp(System.currentTimeMillis() - DAY), new Timestamp(endDate), text,
                internal ? 1 : 0, openEnded ? 1 : 0, paceType, "Q_" + id);
    }

    static void addDial(JdbcTemplate jdbc, int campaignId, String msisdn, String parameters) {
        jdbc.update("INSERT INTO B2B_OTF_DIAL_INFO (CAMPAIGN_ID, MSISDN, PARAMETERS, MSISDN_LAST_DIG, PROCESS_ID) VALUES (?, ?, ?, ?, 77)",
                campaignId, msisdn, parameters, msisdn.charAt(msisdn.length() - 1) - '0');
    }

    static int status(JdbcTemplate jdbc, int campaignId) {
        List<Integer> s = jdbc.queryForList("SELECT STATUS FROM ADM_CAMPAIGNS WHERE CAMPAIGN_ID = ?", Integer.class, campaignId);
        return s.isEmpty() ? 0 : s.get(0);
    }

    static int count(JdbcTemplate jdbc, String from) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM " + from, Integer.class);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 60 && !condition.call(); i++) {
            Thread.sleep(500);
        }
        assertThat(condition.call()).as("condition met within 30 s").isTrue();
    }
}
