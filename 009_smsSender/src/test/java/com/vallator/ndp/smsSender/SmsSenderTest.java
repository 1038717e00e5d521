package com.vallator.ndp.smsSender;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.cloudhopper.smpp.pdu.SubmitSm;
import com.vallator.ndp.smsSender.broker.manager.SmsWsEventsManager;
import com.vallator.ndp.smsSender.cache.WsPropertiesCache;
import com.vallator.ndp.smsSender.dao.SmsLogDao;
import com.vallator.ndp.smsSender.interceptor.ConcurrentRequestLimiter;
import com.vallator.ndp.smsSender.models.SmsLogModel;
import com.vallator.ndp.stubs.smsc.SmscStub;
import com.vallator.smsbroker.CoreMain;
import com.zaxxer.hikari.HikariDataSource;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/** The SMS sender as the engine's CoreMain starts it, on the in-memory database stand-in and an SMSC stand-in in process. */
@SpringBootTest(classes = CoreMain.class, properties = "ndpdatasource.jdbcUrl=jdbc:ndporacle:mem:smssender")
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class SmsSenderTest {

    /**
     * The seeded admin user's credentials as JSON fields, spliced into each request body.
     */
    private static final String ADMIN = "\"username\":\"admin\",\"password\":\"Admin@123\"";
    private static SmscStub smsc;

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbcTemplate;
    @Autowired
    SmsWsEventsManager eventsManager;

    @BeforeAll
    static void smsc() throws Exception {
        // A port that is free at this moment. It is written to the immediate SMSC account so the
        // program binds to this SMSC.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        smsc = new SmscStub("ndpimmediate", "ndp123");
        smsc.start(port);
        try (Connection c = DriverManager.getConnection("jdbc:ndporacle:mem:smssender", "ndp", "ndp");
             Statement s = c.createStatement()) {
            // Runs before the Spring context is created, so the program reads the new port.
            s.executeUpdate("UPDATE ADM_SMSC_ACCOUNTS_IMMEDIATE SET SMSC_PORT = " + port);
        }
    }

    @AfterAll
    static void stopSmsc() {
        smsc.stop();
    }

    @BeforeEach
    void refreshed() {
        eventsManager.refresh(); // users loaded, SMSC session bound, campaign running
    }

    private ResultActions send(String credentials, String receiver) throws Exception {
        return mvc.perform(post("/smsSenderWS/SendSms").contentType(MediaType.APPLICATION_JSON).content("{" + credentials
                + ",\"sms\":{\"senderName\":\"NDP\",\"reciever\":\"" + receiver + "\",\"text\":\"Hello\"},\"extraParameter\":\"x1\"}"))
                .andExpect(status().isOk());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 tries 100 ms apart, about 10 s, then a final check that fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void sendSmsReachesTheSmscAndAnswersWithItsResultAndLogsEachStep() throws Exception {
        String answer = send(ADMIN, "01012345678")
                .andExpect(jsonPath("$.responseCode").value(0))
                .andExpect(jsonPath("$.responseMessage").value("success"))
                .andExpect(jsonPath("$.smscResponseCode").value(0))
                .andExpect(jsonPath("$.usedSmscAccountId").value("IMMEDIATE_1"))
                .andReturn().getResponse().getContentAsString();
        // Cuts the R-prefixed request id out of the answer JSON, for example R17.
        String requestId = answer.replaceAll(".*\"requestId\":\"(R[0-9]+)\".*", "$1");

        List<SubmitSm> received = smsc.getReceived();
        // The last PDU the SMSC received belongs to this request.
        assertEquals("01012345678", received.get(received.size() - 1).getDestAddress().getAddress());
        // Four log rows, one per step. They may arrive after the answer, hence the wait.
        await(() -> jdbcTemplate.queryForObject("SELECT COUNT(*) FROM H_SMS_IMMEDIATE WHERE REQUEST_ID = ?", Integer.class, requestId) == 4);
        assertEquals("1,2,3,5", jdbcTemplate.queryForObject("SELECT LISTAGG(SMS_STATUS, ',') WITHIN GROUP (ORDER BY SMS_STATUS) "
                + "FROM H_SMS_IMMEDIATE WHERE REQUEST_ID = ?", String.class, requestId));
        // The logged account id extends IMMEDIATE_1 with the SMSC's host and port; port 40000
        // gives IMMEDIATE_1-localhost:40000-0.
        assertEquals("IMMEDIATE_1-localhost:" + smscPort() + "-0|01012345678|x1", jdbcTemplate.queryForObject(
                "SELECT SMSC_ACCOUNT_ID || '|' || RECEIVER || '|' || EXTRA_PARAMETER FROM H_SMS_IMMEDIATE "
                        + "WHERE REQUEST_ID = ? AND SMS_STATUS = 5 AND SMSC_MSG_ID IS NOT NULL", String.class, requestId));
    }

    private int smscPort() {
        // queryForObject needs exactly one account row.
        return jdbcTemplate.queryForObject("SELECT SMSC_PORT FROM ADM_SMSC_ACCOUNTS_IMMEDIATE", Integer.class);
    }

    @Test
    void sendSmsRefusesAWrongPasswordAnInvalidMsisdnAndTooManyRequestsAtOnce(@Autowired ConcurrentRequestLimiter limiter,
                                                                            @Autowired WsPropertiesCache properties) throws Exception {
        int sent = smsc.getReceived().size();
        // Answer codes: -2 for a wrong password, -3 for an invalid MSISDN, -7 for too many
        // concurrent requests.
        send("\"username\":\"admin\",\"password\":\"wrong\"", "01012345678").andExpect(jsonPath("$.responseCode").value(-2));
        send(ADMIN, "12345").andExpect(jsonPath("$.responseCode").value(-3))
                .andExpect(jsonPath("$.responseMessage").value("Invalid MSISDN"));

        int allowed = properties.getMaximumConcurrentRequests();
        // Taking every slot with preHandle makes the next request the one over the limit. The
        // finally frees the slots so later tests aren't refused.
        for (int i = 0; i < allowed; i++) {
            assertTrue(limiter.preHandle(null, null, null)); // requests in progress
        }
        try {
            send(ADMIN, "01012345678").andExpect(jsonPath("$.responseCode").value(-7));
        } finally {
            for (int i = 0; i < allowed; i++) {
                limiter.afterCompletion(null, null, null, null);
            }
        }
        // None of the refused requests reached the SMSC.
        assertEquals(sent, smsc.getReceived().size());
    }

    @Test
    void logSmsWritesItsRow() throws Exception {
        mvc.perform(post("/smslogger/logsms").contentType(MediaType.APPLICATION_JSON).content("{" + ADMIN
                + ",\"sms\":{\"senderName\":\"Logger\",\"reciever\":\"01099999999\",\"text\":\"Logged\"}}"))
                .andExpect(status().isOk());
        await(() -> jdbcTemplate.queryForObject("SELECT COUNT(*) FROM H_SMS_IMMEDIATE WHERE REQUEST_ID = 'N22' "
                + "AND SENDER = 'Logger' AND RECEIVER = '01099999999' AND SMS_TEXT = 'Logged'", Integer.class) == 1);
    }

    @Test
    void aFailedSmsLogInsertGivesItsConnectionBackToThePool(@Autowired SmsLogDao smsLogDao,
                                                           @Autowired HikariDataSource dataSource) throws Exception {
        // With the table renamed, the insert statement can't be prepared. The finally restores the
        // name for the other tests.
        jdbcTemplate.execute("ALTER TABLE H_SMS_IMMEDIATE RENAME TO H_SMS_IMMEDIATE_AWAY");
        try {
            assertNull(smsLogDao.insertSmsRequestLog(List.of(new SmsLogModel()))); // the statement can't be prepared
        } finally {
            jdbcTemplate.execute("ALTER TABLE H_SMS_IMMEDIATE_AWAY RENAME TO H_SMS_IMMEDIATE");
        }
        // The pool must end with no active connection; this is polled for up to 10 s.
        await(() -> dataSource.getHikariPoolMXBean().getActiveConnections() == 0);
    }

    @Test
    void theFilterLogsEachRequestWithoutItsPasswordAndItsResponse(CapturedOutput output) throws Exception {
        // An invalid MSISDN still passes the filter, so both the request line and the response
        // line are logged.
        send(ADMIN, "123").andExpect(jsonPath("$.responseCode").value(-3));
        assertTrue(output.getOut().contains("request --> {\"username\":\"admin\""));
        // The password must not appear anywhere in the captured output.
        assertFalse(output.getOut().contains("Admin@123"));
        assertTrue(output.getOut().contains("response --> {\"requestId\":\"R"));
    }
}
