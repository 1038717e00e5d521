package com.vallator.ndp.smppadapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.doAnswer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;
import com.vallator.ndp.smppadapter.configuration.NdpPropertiesCache;
import com.vallator.ndp.smppadapter.db.model.AppProfile;
import com.vallator.ndp.smppadapter.db.service.AppProfileService;
import com.vallator.ndp.smppadapter.managers.SpringEventManager;
import com.vallator.ndp.stubs.smsc.SmscStub;
import com.vallator.smsbroker.db.facade.EnqueueFacade;
import com.vallator.smsbroker.model.Sms;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;

/**
 * The adapter as Main wires it, against the in-memory database stand-in, the SMSC stand-in (in process) and, for
 * 006_quota, a small HTTP server that answers as 006 does: entity 2 has no quota left; for entity 7 it fails (HTTP 500).
 */
@SpringBootTest(classes = Main.class, properties = {"spring.datasource.url=jdbc:ndporacle:mem:smppadapter",
        "smsbroker.refresh-interval=500", "smsbroker.shutdown-campaigns-interval=1000"})
class SmppAdapterTest {

    // Must equal spring.datasource.url above, so the setup in standIns reaches the database the
    // program opens.
    private static final String DB = "jdbc:ndporacle:mem:smppadapter";
    // Given to the SMSC as the receiver it rejects. An SMS to it ends with status 7 and its part
    // is refunded.
    private static final String REJECTED = "201099999999";
    // Written by the HTTP server's thread and read by the tests, hence a thread-safe list.
    private static final List<String> quotaCalls = new CopyOnWriteArrayList<>();
    private static SmscStub smsc;
    private static HttpServer quota;

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private EnqueueFacade<Sms> enqueueFacade;
    @Autowired
    private SpringEventManager eventManager;
    @Autowired
    private NdpPropertiesCache ndpPropertiesCache;
    @SpyBean
    private AppProfileService appProfileService;

    @BeforeAll
    static void standIns() throws Exception {
        int smscPort;
        // Takes a port that is free at this moment. The socket is closed before the SMSC binds to
        // it.
        try (ServerSocket socket = new ServerSocket(0)) {
            smscPort = socket.getLocalPort();
        }
        smsc = new SmscStub(null, null, Collections.singleton(REJECTED));
        smsc.start(smscPort);
        quota = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        quota.createContext("/EntityQuota", exchange -> {
            String call = exchange.getRequestURI().toString();
            quotaCalls.add(call);
            // The trailing & stops other ids starting with 2, such as 21, from matching. Entity 2
            // is refused with -1 whatever its row holds.
            byte[] body = (call.contains("entityId=2&") ? "{\"responseCode\":-1,\"responseMessage\":\"No quota\"}"
                    : "{\"responseCode\":0,\"responseMessage\":\"success\",\"responseObject\":1}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Entity 7 gets HTTP 500 with a success body, so only the status code fails the call.
            exchange.sendResponseHeaders(call.contains("entityId=7&") ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        quota.start();
        // A static @BeforeAll runs before this class's Spring context is created, so the program
        // reads the updated SMSC port and quota URL.
        try (Connection c = DriverManager.getConnection(DB, "ndp", "ndp"); Statement s = c.createStatement()) {
            s.executeUpdate("UPDATE ADM_SMSC_ACCOUNT SET PORT = " + smscPort);
            s.executeUpdate("UPDATE ADM_SYSTEM_PROPERTIES SET VALUE = 'http://localhost:" + quota.getAddress().getPort()
                    + "/EntityQuota' WHERE KEY = 'ENTITY_QUOTA_URL'");
            // Entity 2's row has quota and balance 10; the refusal comes only from the quota
            // server.
            s.executeUpdate("INSERT INTO ADM_B2B_ENTITY (ENTITY_ID, ENTITY_NAME, IS_LIMITED, DAILY_QUOTA, QUOTA_LIMIT, IS_DELETED,"
                    + " CREATED_BY, APP_PROFILE_ID, BALANCE, REMAINING_DAILY_QUOTA, MAX_THROUGHPUT) VALUES (2, 'Spent', 0, 10, 10, 0, 1, 1, 10, 10, 100)");
        }
    }

    @AfterAll
    static void stopStandIns() {
        smsc.stop();
        quota.stop(0);
    }

    @Test
    void campaignSmsArePassedByQuotaSentAndRecorded() throws Exception {
        // 20 copies of a 10-character text make 200 characters. That is more than one SMS holds,
        // so it goes out as 2 parts, hence CONCAT_COUNT 2 and value=2.
        String text = String.join("", Collections.nCopies(20, "Long text "));
        campaign(101, 10, 1);
        queueSms(101, "m101", "201000000001", text, false);
        // Status 4 is reached once the SMS is sent; with a receipt requested it goes on to 5.
        await(() -> status("m101") == 4);
        assertEquals(2, jdbcTemplate.queryForObject("SELECT CONCAT_COUNT FROM H_SMS WHERE MSG_ID = 'm101'", Integer.class));
        assertEquals(2, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM SB_SENT_SMS_PARTS WHERE MSG_ID = 'm101'", Integer.class));
        assertTrue(quotaCalls.contains("/EntityQuota/subtractRemainingDailyQuotaAndBalance?entityId=1&value=2"));
    }

    @Test
    void deliveryReceiptsUpdateTheDeliveredParts() throws Exception {
        campaign(102, 10, 1);
        queueSms(102, "m102", "201000000002", "Hello", true);
        await(() -> status("m102") == 5);
        assertEquals(1, jdbcTemplate.queryForObject("SELECT DELIVERED_COUNT FROM H_SMS WHERE MSG_ID = 'm102'", Integer.class));
    }

    @Test
    void testSmsOfTheGeneralQueueIsSent() throws Exception {
        Sms sms = sms(7, "g103", "201000000003", "Test SMS", false);
        new SimpleJdbcCall(jdbcTemplate).withProcedureName("ENQUEUE_SMS").declareParameters(
                new SqlParameter("json_sms", Types.STRUCT), new SqlParameter("msgId", Types.STRUCT),
                new SqlParameter("msisdn", Types.STRUCT), new SqlParameter("queue_name", Types.VARCHAR))
                .execute(new MapSqlParameterSource().addValue("json_sms", new ObjectMapper().writeValueAsString(sms))
                        .addValue("msgId", "g103").addValue("msisdn", "201000000003").addValue("queue_name", "Q_GENERAL_SMS"));
        // A general-queue SMS is recorded under campaign '0', whatever campaign id its JSON
        // carries.
        await(() -> count("SELECT COUNT(*) FROM SB_SENT_SMS_PARTS WHERE MSG_ID = 'g103' AND CAMPAIGN_ID = '0'") == 1);
    }

    @Test
    void entityWithoutQuotaIsPausedAndRejectedPartIsRefunded() throws Exception {
        campaign(104, 10, 2);
        queueSms(104, "m104", "201000000004", "No quota", false);
        // Status 12 marks the paused campaign. The SMS stays on its queue and never reaches the
        // SMSC.
        await(() -> count("SELECT COUNT(*) FROM ADM_CAMPAIGNS WHERE CAMPAIGN_ID = 104 AND STATUS = 12") == 1);
        await(() -> count("SELECT COUNT(*) FROM SB_QUEUE WHERE QUEUE_NAME = 'Q_104' AND MSG_ID = 'm104'") == 1);
        assertTrue(smsc.getReceived().stream().noneMatch(pdu -> pdu.getDestAddress().getAddress().equals("201000000004")));

        campaign(114, 10, 1);
        queueSms(114, "m114", REJECTED, "Rejected", false);
        await(() -> status("m114") == 7);
        // The single rejected part is given back to entity 1 as value=1.
        assertTrue(quotaCalls.contains("/EntityQuota/addRemainingDailyQuotaAndBalance?entityId=1&value=1"));
    }

    @Test
    void campaignsAreReadAgainAfterOneIsPausedForAnUnreachableQuotaService() throws Exception {
        jdbcTemplate.update("INSERT INTO ADM_B2B_ENTITY (ENTITY_ID, ENTITY_NAME, IS_LIMITED, DAILY_QUOTA, QUOTA_LIMIT, IS_DELETED,"
                + " CREATED_BY, APP_PROFILE_ID, BALANCE, REMAINING_DAILY_QUOTA, MAX_THROUGHPUT) VALUES (7, 'Unreachable', 0, 10, 10, 0, 1, 1, 10, 10, 100)");
        campaign(107, 10, 7);
        queueSms(107, "m107", "201000000007", "Unreachable", false);
        // the quota service is retried for QUOTA_WEBSERVICE_TIMEOUT (1 minute), then the campaign is paused
        await(() -> count("SELECT COUNT(*) FROM ADM_CAMPAIGNS WHERE CAMPAIGN_ID = 107 AND STATUS = 12") == 1, 90000);
        // Entity 1 still answers, so campaign 117 is only sent if campaigns are read again after
        // 107's pause.
        campaign(117, 10, 1);
        queueSms(117, "m117", "201000000017", "After the pause", false);
        await(() -> status("m117") == 4);
    }

    @Test
    void drainedCampaignEndsFinishedOrAllFailed() throws Exception {
        campaign(105, 11, 1);
        // One sent history row (4) makes 105 end with 5; one rejected row (7) makes 106 end with
        // 13.
        history(105, "m105", "201000000005", 4);
        campaign(106, 11, 1);
        history(106, "m106", "201000000006", 7);
        jdbcTemplate.update("UPDATE ADM_CAMPAIGNS SET LAST_STATUS_CHANGE = SYSTIMESTAMP - INTERVAL '1' HOUR WHERE CAMPAIGN_ID IN (105, 106)");
        await(() -> count("SELECT COUNT(*) FROM ADM_CAMPAIGNS WHERE CAMPAIGN_ID = 105 AND STATUS = 5") == 1);
        await(() -> count("SELECT COUNT(*) FROM ADM_CAMPAIGNS WHERE CAMPAIGN_ID = 106 AND STATUS = 13") == 1);
    }

    @Test
    void campaignRefreshSkipsOnlyWhatItCannotUse() {
        campaign(401, 10, 1);
        // Without the general SMS campaign's entity-id, campaign '0' is the only one left out. The
        // finally puts the value back for the other tests.
        String generalSmsEntityId = ndpPropertiesCache.getGeneralSmsCampaign().remove("entity-id");
        try {
            HashMap<String, ?> configs = eventManager.newCampaignConfigs();
            assertTrue(configs.containsKey("401"));
            assertFalse(configs.containsKey("0"));
        } finally {
            ndpPropertiesCache.getGeneralSmsCampaign().put("entity-id", generalSmsEntityId);
        }

        // entity 4's app profile is created while the refresh runs: the entity is read with it, the profiles before it
        jdbcTemplate.update("INSERT INTO ADM_APP_PROFILE (APP_PROFILE_ID, APP_PROFILE_NAME, MAX_THROUGHPUT, NUMBER_OF_SESSIONS, CREATED_BY)"
                + " VALUES (2, 'Late', 100, 1, 1)");
        jdbcTemplate.update("INSERT INTO ADM_B2B_ENTITY (ENTITY_ID, ENTITY_NAME, IS_LIMITED, DAILY_QUOTA, QUOTA_LIMIT, IS_DELETED,"
                + " CREATED_BY, APP_PROFILE_ID, BALANCE, REMAINING_DAILY_QUOTA, MAX_THROUGHPUT) VALUES (4, 'Late', 0, 10, 10, 0, 1, 2, 10, 10, 100)");
        campaign(402, 10, 4);
        // The spy is shared with the scheduled refreshes, so only this thread's profile load loses
        // profile 2.
        Thread refresher = Thread.currentThread();
        doAnswer(call -> {
            @SuppressWarnings("unchecked")
            HashMap<Integer, AppProfile> profiles = (HashMap<Integer, AppProfile>) call.callRealMethod();
            if (Thread.currentThread() == refresher)
                profiles.remove(2);
            return profiles;
        }).when(appProfileService).loadAllAppProfiles();
        // Entity 4 is read with profile 2 while the loaded profiles lack it, so campaign 402 is
        // skipped and 401 is kept.
        HashMap<String, ?> configs = eventManager.newCampaignConfigs();
        assertTrue(configs.containsKey("401"));
        assertFalse(configs.containsKey("402"));
        // Status 5 ends both campaigns, so they don't stay at 10 for the tests that follow.
        jdbcTemplate.update("UPDATE ADM_CAMPAIGNS SET STATUS = 5 WHERE CAMPAIGN_ID IN (401, 402)");
    }

    private void campaign(int id, int status, int entityId) {
        // START_DATE is one day back, so the campaign has already started. Its queue is Q_<id>.
        jdbcTemplate.update("INSERT INTO ADM_CAMPAIGNS (CAMPAIGN_ID, STATUS, NAME, START_DATE, PRIORITY, PACE_RATE, SENDER_NAME,"
                + " ENTITY_ID, QUEUE_NAME, IS_CRITICAL) VALUES (?, ?, 'Test', SYSTIMESTAMP - 1, 2, 10, 'NDP', ?, ?, 0)",
                id, status, entityId, "Q_" + id);
    }

    /** As 003 leaves an SMS: its H_SMS row (status 1) and its JSON on the campaign's queue. */
    private void queueSms(int campaignId, String msgId, String receiver, String text, boolean receipt) throws Exception {
        history(campaignId, msgId, receiver, 1);
        enqueueFacade.enqueueSmsBatch(new ArrayList<>(List.of(sms(campaignId, msgId, receiver, text, receipt))), "Q_" + campaignId);
    }

    private void history(int campaignId, String msgId, String receiver, int status) {
        // H_ID campaignId*10 allows one row per campaign. MSISD_PART_DIGIT is the receiver's last
        // digit, so 201000000005 gives 5.
        jdbcTemplate.update("INSERT INTO H_SMS (H_ID, MSISDN, MSISD_PART_DIGIT, CAMPAIGN_ID, ENTRY_DATE, STATUS, MSG_ID, APP_PROFILE_ID)"
                + " VALUES (?, ?, ?, ?, SYSTIMESTAMP, ?, ?, 1)", campaignId * 10, receiver,
                Long.parseLong(receiver) % 10, campaignId, status, msgId);
    }

    private static Sms sms(int campaignId, String msgId, String receiver, String text, boolean receipt) {
        Sms sms = new Sms();
        sms.setMsgId(msgId);
        sms.setCampaignId(campaignId);
        sms.setReceiver(receiver);
        sms.setSenderName("NDP");
        sms.setSmsText(text);
        sms.setSmsLanguage("EN");
        sms.setOriginatorType(2);
        sms.setRequiresDeliveryReceipt(receipt);
        sms.setStatus(1);
        return sms;
    }

    private int status(String msgId) {
        return jdbcTemplate.queryForObject("SELECT STATUS FROM H_SMS WHERE MSG_ID = ?", Integer.class, msgId);
    }

    private int count(String sql) {
        return jdbcTemplate.queryForObject(sql, Integer.class);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 200 ms for up to 20 s by default, and fails once the time is up.
        await(condition, 20000);
    }

    private static void await(BooleanSupplier condition, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "condition not met in time");
            Thread.sleep(200);
        }
    }
}
