package com.vallator.ndp.b2b;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.sun.net.httpserver.HttpServer;
import com.vallator.ndp.b2b.app.AppInit;
import com.vallator.ndp.b2b.app.B2bApp;
import com.vallator.ndp.b2b.dao.rowmapper.AdmFileMapper;
import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.validator.CampaignStatisticsValidator;
import com.vallator.ndp.b2b.validator.SmsTemplatesValidator;
import com.vallator.ndp.common.cache.LkForbiddenCache;
import com.vallator.ndp.common.exceptions.NoDataFoundException;
import com.vallator.ndp.common.services.PasswordAuthentication;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The portal's business jobs (groups, entities, SMSC accounts, app profiles, templates, lookups, reports, test SMS,
 * campaigns) through HTTP, against the in-process database stand-in and a recorder in place of 006_quota.
 */
@SpringBootTest(classes = B2bApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class B2bBusinessJobsTest {

    /**
     * The seeding below and the portal's datasource, registered at the end of standIns, must name
     * the same database, or the portal starts on unseeded data.
     */
    private static final String DB = "jdbc:ndporacle:mem:b2bbusiness";
    /**
     * Static for the static standIns, and copy-on-write because the recorder's thread appends
     * while test threads read. Holds path and query, e.g.
     * "/EntityQuota/addBalance?entityId=5&value=50".
     */
    private static final List<String> quotaCalls = new CopyOnWriteArrayList<>();
    private static Path uploads;

    @LocalServerPort
    int port;
    @Autowired
    TestRestTemplate rest;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    CampaignStatisticsValidator campaignStatisticsValidator;
    @Autowired
    SmsTemplatesValidator smsTemplatesValidator;
    @Autowired
    LkForbiddenCache forbiddenCache;
    @Autowired
    AdmFileMapper admFileMapper;
    @Autowired
    AppInit appInit;

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) throws Exception {
        // Setup runs once only: a second run would insert user 60 again and start another
        // recorder.
        if (uploads == null) {
            uploads = Files.createTempDirectory("uploads");
            // Port 0 takes any free port; the chosen one is read back when ENTITY_QUOTA_URL is
            // written.
            HttpServer quota = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            // Every path under /EntityQuota is recorded and answered with responseCode 0, whatever
            // the operation.
            quota.createContext("/EntityQuota", exchange -> {
                quotaCalls.add(exchange.getRequestURI().toString());
                byte[] body = "{\"responseCode\":0,\"responseMessage\":\"done\"}".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                // The length given here must equal the bytes written after it.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            quota.start();
            // Plain JDBC, before the application context exists, so the portal sees these rows
            // from its first start.
            try (Connection c = DriverManager.getConnection(DB, "ndp", "ndp"); Statement s = c.createStatement()) {
                // One hash for admin and user 60, so token() logs every seeded user in with
                // "admin123".
                String hash = new PasswordAuthentication().hash("admin123");
                s.execute("UPDATE USERS SET PASSWORD='" + hash + "' WHERE ID=1");
                // an entity user (role 2: its entity's records) of entity 1
                s.execute("INSERT INTO USERS (ID, USER_NAME, FNAME, LNAME, MSISDN, PASSWORD, ROLE, EMAIL, ENTITY_ID, IS_ACTIVE, IS_LDAP_USER, SIGNUP_STATUS, PASSWORD_CDATE, CREATED_BY, CREATION_DATE, IS_DELETED)"
                        + " VALUES (60, 'campaigner', 'Camp', 'Aigner', '0106000000', '" + hash + "', 2, 'campaigner@example.com', 1, 1, 0, 2, SYSTIMESTAMP, 1, SYSTIMESTAMP, 0)");
                // A trailing "/" here; anUploadedFileGoesInsideTheUploadFolder covers the form
                // without it.
                s.execute("UPDATE ADM_SYSTEM_PROPERTIES SET VALUE='" + uploads + "/' WHERE KEY='UPLOAD_FILES_PATH'");
                // Points the portal's quota calls at the recorder, on the port it was given.
                s.execute("UPDATE ADM_SYSTEM_PROPERTIES SET VALUE='http://localhost:" + quota.getAddress().getPort()
                        + "/EntityQuota' WHERE KEY='ENTITY_QUOTA_URL'");
            }
        }
        registry.add("ndpdatasource.jdbc-url", () -> DB);
    }

    @Test
    void manageGroupsAndTheirDials() throws Exception {
        String token = adminToken();
        Map<String, Object> group = group("Customers", "0101111111\n0102222222\n");
        Map<String, Object> created = post("/b2bApi//groups/create", token, group);
        assertThat(created.get("status")).isEqualTo(100);
        // The newest group is taken as the one just created.
        Map<String, Object> file = jdbc.queryForMap("SELECT * FROM ADM_FILE WHERE GROUP_ID = (SELECT MAX(GROUP_ID) FROM GROUPS)");
        // Creating a group writes its ADM_FILE row with FILE_STATUS 1 and the decoded dials at
        // FILE_PATH.
        assertThat(file.get("FILE_STATUS").toString()).isEqualTo("1");
        assertThat(Files.readString(Path.of((String) file.get("FILE_PATH")))).contains("0102222222");
        // The same group a second time is refused with a warning coded 2026.
        assertThat(warnings(post("/b2bApi//groups/create", token, group))).anyMatch(w -> w.startsWith("2026-"));

        // The id is looked up by name in the list.
        Integer id = (Integer) list(post("/b2bApi//groups/list", token, null)).stream()
                .filter(g -> "Customers".equals(g.get("groupName"))).findFirst().get().get("groupId");
        group.put("groupId", id);
        group.put("groupName", "Clients");
        assertThat(post("/b2bApi//groups/update", token, group).get("status")).isEqualTo(100);
        assertThat(payload(post("/b2bApi//groups/get", token, id)).get("groupName")).isEqualTo("Clients");

        // the dials as 005_filehandler loads them
        jdbc.update("INSERT INTO GROUP_MSISDN (GROUP_ID, MSISDN, PARAMETERS, MSISDN_LAST_DIG) VALUES (?, '0101111111', NULL, 1), (?, '0102222222', NULL, 2)", id, id);
        // The dial count is set to match the two rows inserted by hand.
        jdbc.update("UPDATE GROUPS SET DIALS_COUNT = 2 WHERE GROUP_ID = ?", id);
        assertThat(list(post("/b2bApi//groups/listDials", token, id))).hasSize(2);
        Map<String, Object> dial = Map.of("groupId", id, "msisdn", "0102222222");
        assertThat(list(post("/b2bApi//groups/getDials", token, dial))).hasSize(1);
        assertThat(post("/b2bApi//groups/deleteDials", token, dial).get("status")).isEqualTo(100);
        assertThat(list(post("/b2bApi//groups/listDials", token, id))).hasSize(1);
        assertThat(post("/b2bApi//groups/failedDials", token, id).get("status")).isEqualTo(1000); // none failed
        // Once the file row names a failed file, its FAILED_DIALS_FILE contents come back as the
        // payload list.
        jdbc.update("UPDATE ADM_FILE SET FAILED_PATH = 'failed.csv', FAILED_DIALS_FILE = '0109' WHERE GROUP_ID = ?", id);
        assertThat(post("/b2bApi//groups/failedDials", token, id).get("responsePayload")).asList().contains("0109");

        assertThat(post("/b2bApi//groups/delete", token, id).get("status")).isEqualTo(100);
        // After delete, get answers 1013.
        assertThat(post("/b2bApi//groups/get", token, id).get("status")).isEqualTo(1013);
    }

    @Test
    void manageEntities() {
        String token = adminToken();
        Map<String, Object> entity = new HashMap<>();
        entity.put("entityName", "Acme");
        entity.put("isLimited", true);
        entity.put("dailyQuota", 500);
        entity.put("quotaLimit", 500);
        entity.put("balance", 100);
        entity.put("deliveryReport", true);
        entity.put("appProfileId", 1);
        entity.put("isInternal", false);
        entity.put("maxThroughput", 10);
        entity.put("fakeSendrName", List.of(Map.of("fakeSenderName", "ACME")));
        Map<String, Object> created = post("/b2bApi//entity/create", token, entity);
        // Entity jobs answer 0 on success where group jobs answer 100.
        assertThat(created.get("status")).isEqualTo(0);
        Integer id = (Integer) list(post("/b2bApi//entity/list", token, null)).stream()
                .filter(e -> "Acme".equals(e.get("entityName"))).findFirst().get().get("entityId");
        assertThat(payload(post("/b2bApi//entity/get", token, id)).get("entityName")).isEqualTo("Acme");

        entity.put("entityId", id);
        // balanceToAdd 50 and the new dailyQuota 600 each turn into one quota service call,
        // checked below by their query strings.
        entity.put("balanceToAdd", 50);
        entity.put("dailyQuota", 600);
        assertThat(post("/b2bApi//entity/update", token, entity).get("status")).isEqualTo(0);
        // contains, not equality: quotaCalls keeps the calls of every test in the class.
        assertThat(quotaCalls).contains("/EntityQuota/setRemainingDailyQuota?entityId=" + id + "&value=600",
                "/EntityQuota/addBalance?entityId=" + id + "&value=50");
        assertThat(post("/b2bApi//entity/listgroup", token, null).get("status")).isEqualTo(100);

        // Entity 1, which the seeded users belong to, is not deleted; a warning coded 2021 comes
        // back.
        assertThat(warnings(post("/b2bApi//entity/delete", token, 1))).anyMatch(w -> w.startsWith("2021-"));
        assertThat(post("/b2bApi//entity/delete", token, id).get("status")).isEqualTo(0);
    }

    @Test
    void manageSmscAccountsAppProfilesAndTemplates() {
        String token = adminToken();
        Map<String, Object> account = new HashMap<>(Map.of("name", "Second SMSC", "userName", "ndp2", "password", "secret",
                "appProfileId", 1, "ip", "127.0.0.1", "port", 2775));
        assertThat(post("/b2bApi//smscaccounts/create", token, account).get("status")).isEqualTo(0);
        // The stored password differs from the posted one, yet get returns "secret" again.
        assertThat(jdbc.queryForObject("SELECT PASSWORD FROM ADM_SMSC_ACCOUNT WHERE NAME = 'Second SMSC'", String.class)).isNotEqualTo("secret");
        Integer accountId = (Integer) list(post("/b2bApi//smscaccounts/list", token, null)).stream()
                .filter(a -> "Second SMSC".equals(a.get("name"))).findFirst().get().get("accountId");
        assertThat(payload(post("/b2bApi//smscaccounts/get", token, accountId)).get("password")).isEqualTo("secret");
        account.put("accountId", accountId);
        account.put("ip", "localhost");
        assertThat(warnings(post("/b2bApi//smscaccounts/update", token, account))).anyMatch(w -> w.startsWith("2035-"));
        account.put("ip", "127.0.0.2");
        assertThat(post("/b2bApi//smscaccounts/update", token, account).get("status")).isEqualTo(0);
        assertThat(post("/b2bApi//smscaccounts/delete", token, accountId).get("status")).isEqualTo(0);

        Map<String, Object> profile = new HashMap<>(Map.of("appProfileName", "Bulk", "maxThroughput", 50, "maximumDailyQuota", 1000, "numberOfSessions", 1));
        assertThat(post("/b2bApi//appprofile/create", token, profile).get("status")).isEqualTo(0);
        Integer profileId = (Integer) list(post("/b2bApi//appprofile/list", token, null)).stream()
                .filter(p -> "Bulk".equals(p.get("appProfileName"))).findFirst().get().get("appProfileId");
        profile.put("appProfileId", profileId);
        profile.put("maxThroughput", 60);
        assertThat(post("/b2bApi//appprofile/update", token, profile).get("status")).isEqualTo(0);
        assertThat(payload(post("/b2bApi//appprofile/get", token, profile)).get("maxThroughput")).isEqualTo(60);
        // Two profiles: the seeded profile 1 and "Bulk".
        assertThat(list(post("/b2bApi//appprofile/list", token, null))).hasSize(2);
        // Deleting the seeded profile 1 answers 1006.
        assertThat(post("/b2bApi//appprofile/delete", token, Map.of("appProfileId", 1)).get("status")).isEqualTo(1006);
        assertThat(post("/b2bApi//appprofile/delete", token, profile).get("status")).isEqualTo(0);

        Map<String, Object> template = new HashMap<>(Map.of("title", "Welcome", "text", "Hello {Name}", "language", 1));
        assertThat(post("/b2bApi//smstemplates/create", token, template).get("status")).isEqualTo(0);
        // The same template again is refused with a warning coded 2066.
        assertThat(warnings(post("/b2bApi//smstemplates/create", token, template))).anyMatch(w -> w.startsWith("2066-"));
        // get(0) relies on the templates inserted by the other tests, 70 to 72, being deleted by
        // them.
        Integer templateId = (Integer) list(post("/b2bApi//smstemplates/list", token, null)).get(0).get("id");
        template.put("id", templateId);
        template.put("text", "Hi {Name}");
        assertThat(post("/b2bApi//smstemplates/update", token, template).get("status")).isEqualTo(0);
        assertThat(payload(post("/b2bApi//smstemplates/get", token, template)).get("text")).isEqualTo("Hi {Name}");
        // a user of the same entity whose user id is not the entity's id gets it too (the template is read by entity)
        assertThat(payload(post("/b2bApi//smstemplates/get", token("campaigner"), template)).get("text")).isEqualTo("Hi {Name}");
        assertThat(post("/b2bApi//smstemplates/delete", token, template).get("status")).isEqualTo(0);
    }

    @Test
    void fileTypesAndReports() {
        String token = adminToken();
        // Three file types are seeded.
        assertThat(list(post("/b2bApi//lookups/fileTypes", token, null))).hasSize(3);
        campaign(900, 4);
        // Two days of one campaign, 10/8/2 and 5/5/0, summed to 15/13/2 in one report row.
        jdbc.update("INSERT INTO H_DAILY_CAMPAIGN_STATISTICS (CAMPAIGN_ID, SENT, DELIVERED, FAILED, STATS_DATE) VALUES (900, 10, 8, 2, DATE '2026-01-15')");
        jdbc.update("INSERT INTO H_DAILY_CAMPAIGN_STATISTICS (CAMPAIGN_ID, SENT, DELIVERED, FAILED, STATS_DATE) VALUES (900, 5, 5, 0, DATE '2026-01-16')");
        Map<String, Object> report = Map.of("dateRange", List.of("2026-01-01", "2026-01-31"), "entityModels", List.of(1));
        Map<String, Object> csv = payload(post("/b2bApi//reports/generateReport", token, report));
        // The range's dates reappear as dd-MM-yyyy in the file name.
        assertThat(csv.get("fileName")).isEqualTo("EntitiesReport_From01-01-2026to31-01-2026.csv");
        // The CSV is the payload entry other than the file name, in URL-safe Base64.
        assertThat(new String(Base64.getUrlDecoder().decode(String.valueOf(csv.values().stream().filter(v -> v != csv.get("fileName")).findFirst().get()))))
                .contains("Campaign 900").contains("\"Hello\",15,13,2"); // the range's days summed in one row
        Map<String, Object> empty = Map.of("dateRange", List.of("2025-01-01", "2025-01-31"), "entityModels", List.of(1));
        // A range with no statistics answers 1013.
        assertThat(post("/b2bApi//reports/generateReport", token, empty).get("status")).isEqualTo(1013);
    }

    @Test
    void testSmsIsQueuedInTheShapeThe008AdapterReads() {
        // "{Name}" is filled from the dial's "Name=Sara", giving "Hello Sara".
        Map<String, Object> campaign = Map.of("senderName", "NDP", "notificationText", "Hello {Name}", "language", "EN", "deliveryReport", false);
        Map<String, Object> sms = Map.of("admCampaignsModel", campaign, "dialWithParameters", "0101234567,Name=Sara");
        assertThat(post("/b2bApi//testsms", adminToken(), sms).get("status")).isEqualTo(0);
        // queryForObject needs exactly one row: only this test queues to Q_GENERAL_SMS, and only
        // once.
        String json = jdbc.queryForObject("SELECT PAYLOAD FROM SB_QUEUE WHERE QUEUE_NAME = 'Q_GENERAL_SMS'", String.class);
        assertThat(json).contains("\"receiver\":\"0101234567\"", "\"smsText\":\"Hello Sara\"", "\"smsLanguage\":\"EN\"",
                "\"requiresDeliveryReceipt\":false", "\"originatorType\":2");
        // With no notification text or language the request is refused with 2004.
        Map<String, Object> noLanguage = Map.of("admCampaignsModel", Map.of("senderName", "NDP"), "dialWithParameters", "0101234567");
        assertThat(post("/b2bApi//testsms", adminToken(), noLanguage).get("status")).isEqualTo(2004);
    }

    @Test
    void manageCampaigns() throws Exception {
        String token = adminToken();
        // from a file: stored under UPLOAD_FILES_PATH/campaigns/<id>/ with its ADM_FILE row for 005
        Map<String, Object> fromFile = Map.of("campaignModel", campaignModel("From file", null, 2),
                "fileRequestModel", Map.of("fileName", "dials.csv", "fileType", 0, "b64String", b64("0101111111\n")));
        // The payload of campaign create is the new campaign id.
        Integer fileCampaign = (Integer) post("/b2bApi//campaign/create", token, fromFile).get("responsePayload");
        assertThat(jdbc.queryForObject("SELECT FILE_PATH FROM ADM_FILE WHERE CAMPAIGN_ID = ?", String.class, fileCampaign))
                .contains("campaigns/" + fileCampaign + "/");
        // from a group: its dials are cached for the campaign
        jdbc.update("INSERT INTO GROUPS (GROUP_ID, GROUP_NAME, IS_B2B, STATUS, DIALS_COUNT, CREATED_BY, OWNER_ENTITY) VALUES (800, 'Campaign group', 1, 4, 2, 1, 1)");
        jdbc.update("INSERT INTO GROUP_MSISDN (GROUP_ID, MSISDN, MSISDN_LAST_DIG) VALUES (800, '0101111111', 1), (800, '0102222222', 2)");
        Map<String, Object> model = campaignModel("From group", 800, 7);
        Map<String, Object> created = post("/b2bApi//campaign/create", token, Map.of("campaignModel", model));
        assertThat(created.get("status")).isEqualTo(100);
        Integer id = (Integer) created.get("responsePayload");
        // One B2B_OTF_DIAL_INFO row per group dial.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM B2B_OTF_DIAL_INFO WHERE CAMPAIGN_ID = ?", Integer.class, id)).isEqualTo(2);
        Map<String, Object> noName = campaignModel(null, 800, 7);
        // A campaign with no name draws a warning coded 2005.
        assertThat(warnings(post("/b2bApi//campaign/create", token, Map.of("campaignModel", noName)))).anyMatch(w -> w.startsWith("2005-"));

        assertThat(list(post("/b2bApi//campaign/list", token, null))).extracting(c -> c.get("name")).contains("From file", "From group");
        // User 60, an entity user of entity 1, lists the campaign admin created.
        assertThat(list(post("/b2bApi//campaign/list", token("campaigner"), null))).extracting(c -> c.get("name")).contains("From group");
        Map<String, Object> campaign = payload(post("/b2bApi//campaign/get", token, id));
        campaign.put("name", "Renamed");
        assertThat(post("/b2bApi//campaign/update", token, campaign).get("status")).isEqualTo(100);
        Map<String, Object> pending = payload(post("/b2bApi//campaign/get", token, fileCampaign));
        // Creator set to user 60 so the approver, admin, is another user.
        pending.put("createdBy", 60);
        assertThat(post("/b2bApi//campaign/approve", token, pending).get("status")).isEqualTo(100);
        assertThat(jdbc.queryForObject("SELECT LAST_MODIFIED_BY FROM ADM_CAMPAIGNS WHERE CAMPAIGN_ID = ?", Integer.class, fileCampaign)).isEqualTo(1); // the approver
        // Approval names the campaign's queue "Q_" plus its id, e.g. "Q_42".
        assertThat(jdbc.queryForObject("SELECT QUEUE_NAME FROM ADM_CAMPAIGNS WHERE CAMPAIGN_ID = ?", String.class, fileCampaign)).isEqualTo("Q_" + fileCampaign);
        // Paused with status 12, then set back to 4 through updateStatus.
        assertThat(post("/b2bApi//campaign/pause", token, Map.of("campaignId", id, "status", 12)).get("status")).isEqualTo(100);
        assertThat(post("/b2bApi//campaign/updateStatus", token, Map.of("campaignId", id, "status", 4)).get("status")).isEqualTo(100);
        assertThat(payload(post("/b2bApi//campaign/counts", token, null))).containsEntry("4", 1);
        // totalCount 2: the two dials cached at create.
        assertThat(payload(post("/b2bApi//campaign/statistics", token, id)).get("totalCount")).isEqualTo(2);

        // A waiting H_SMS row of the campaign; deleting the campaign sets it to status 9.
        jdbc.update("INSERT INTO H_SMS (H_ID, MSISDN, CAMPAIGN_ID, STATUS, MSG_ID) VALUES (900, '0101111111', ?, 1, 'waiting')", id);
        assertThat(post("/b2bApi//campaign/delete", token, id).get("status")).isEqualTo(100);
        assertThat(jdbc.queryForObject("SELECT STATUS FROM H_SMS WHERE H_ID = 900", Integer.class)).isEqualTo(9);
        assertThat(post("/b2bApi//campaign/get", token, id).get("status")).isEqualTo(1013);
        // Once the campaign is deleted, an authority check on it answers 1003.
        Map<String, Object> check = Map.of("targetUrl", "/b2b/b2bApi//campaign/get", "objectId", id);
        assertThat(post("/b2bApi//authorization/checkAuthority", token, check).get("status")).isEqualTo(1003);
        assertThat(post("/b2bApi//campaign/delete", token, id).get("status")).isEqualTo(1013);
    }

    @Test
    void callersReachOnlyTheRecordsTheirRoleAllows() throws Exception {
        // another entity with its own entity user (role 2)
        jdbc.update("INSERT INTO ADM_B2B_ENTITY (ENTITY_ID, ENTITY_NAME, IS_LIMITED, DAILY_QUOTA, QUOTA_LIMIT, IS_DELETED, CREATED_BY, DELIVERY_REPORT, APP_PROFILE_ID, CREATION_DATE, IS_INTERNAL, IS_ACTIVE, BALANCE, REMAINING_DAILY_QUOTA, MAX_THROUGHPUT)"
                + " VALUES (70, 'Other', 0, 100, 100, 0, 1, 1, 1, SYSTIMESTAMP, 0, 1, 100, 100, 10)");
        // Copies user 60's hash, so "outsider" logs in with "admin123" as well.
        jdbc.update("INSERT INTO USERS (ID, USER_NAME, FNAME, LNAME, MSISDN, PASSWORD, ROLE, EMAIL, ENTITY_ID, IS_ACTIVE, IS_LDAP_USER, SIGNUP_STATUS, PASSWORD_CDATE, CREATED_BY, CREATION_DATE, IS_DELETED)"
                + " SELECT 70, 'outsider', 'Out', 'Sider', '0107000000', PASSWORD, 2, 'outsider@example.com', 70, 1, 0, 2, SYSTIMESTAMP, 1, SYSTIMESTAMP, 0 FROM USERS WHERE ID = 60");
        String outsider = token("outsider");

        // an entity user's role has no right on entities: it does not read another entity by id
        assertThat(payload(post("/b2bApi//entity/get", token("campaigner"), 70))).isNull();
        assertThat(payload(post("/b2bApi//entity/get", adminToken(), 70)).get("entityName")).isEqualTo("Other");

        // the dials of entity 1's group are out of the outsider's reach
        jdbc.update("INSERT INTO GROUPS (GROUP_ID, GROUP_NAME, IS_B2B, STATUS, DIALS_COUNT, CREATED_BY, OWNER_ENTITY) VALUES (870, 'Entity 1 group', 1, 4, 1, 1, 1)");
        jdbc.update("INSERT INTO GROUP_MSISDN (GROUP_ID, MSISDN, MSISDN_LAST_DIG) VALUES (870, '0101111111', 1)");
        // The outsider's delete answers 1013 and the dial row stays.
        assertThat(post("/b2bApi//groups/deleteDials", outsider, Map.of("groupId", 870, "msisdn", "0101111111")).get("status")).isEqualTo(1013);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM GROUP_MSISDN WHERE GROUP_ID = 870", Integer.class)).isEqualTo(1);

        // so are entity 1's templates
        jdbc.update("INSERT INTO ADM_SMS_TEMPLATES (ID, TEXT, LANGUAGE, TITLE, CREATED_BY) VALUES (70, 'Hello', 1, 'Greeting', 1)");
        assertThat(post("/b2bApi//smstemplates/update", outsider, Map.of("id", 70, "title", "Changed", "text", "Changed")).get("status")).isEqualTo(1013);
        assertThat(post("/b2bApi//smstemplates/delete", outsider, Map.of("id", 70, "title", "Greeting")).get("status")).isEqualTo(1013);
        assertThat(jdbc.queryForObject("SELECT TEXT FROM ADM_SMS_TEMPLATES WHERE ID = 70", String.class)).isEqualTo("Hello");
        // Admin removes it, which also keeps smstemplates/list in
        // manageSmscAccountsAppProfilesAndTemplates down to that test's own template.
        assertThat(post("/b2bApi//smstemplates/delete", adminToken(), Map.of("id", 70, "title", "Greeting")).get("status")).isEqualTo(0);

        // and the statistics of entity 1's campaigns
        campaign(870, 7);
        // TOTAL_COUNT 3 is what the permitted read below returns.
        jdbc.update("INSERT INTO H_CAMPAIGN_STATISTICS (ID, CAMPAIGN_ID, SENT, DELIVERED, FAILED, TOTAL_COUNT) VALUES (870, 870, 1, 1, 0, 3)");
        assertThat(campaignStatisticsValidator.getStat(870, 1, 1, 3).getTotalCount()).isEqualTo(3);
        assertThatThrownBy(() -> campaignStatisticsValidator.getStat(870, 70, 70, 2)).isInstanceOf(NoDataFoundException.class);
    }

    @Test
    void aTemplateIsFoundByItsId() throws Exception {
        // Removed in finally, so a failed assertion still leaves the template table as the other
        // tests expect.
        jdbc.update("INSERT INTO ADM_SMS_TEMPLATES (ID, TEXT, LANGUAGE, TITLE, CREATED_BY) VALUES (71, 'First', 1, 'First', 1), (72, 'Second', 1, 'Second', 1)");
        try {
            assertThat(smsTemplatesValidator.get(72, 1, 1, 3).getText()).isEqualTo("Second");
            // Id 73 does not exist: no other template is returned in its place.
            assertThatThrownBy(() -> smsTemplatesValidator.get(73, 1, 1, 3)).isInstanceOf(NoDataFoundException.class);
        } finally {
            jdbc.update("DELETE FROM ADM_SMS_TEMPLATES WHERE ID IN (71, 72)");
        }
    }

    @Test
    void anUpdatedCampaignIsValidatedLikeANewOne() {
        jdbc.update("INSERT INTO LK_FORBIDDEN_SENDER (ID, TEXT) VALUES (70, 'SPAM')");
        // Reloaded after the insert so the cached list contains "SPAM".
        forbiddenCache.loadData();
        jdbc.update("INSERT INTO GROUPS (GROUP_ID, GROUP_NAME, IS_B2B, STATUS, DIALS_COUNT, CREATED_BY, OWNER_ENTITY) VALUES (871, 'Promo group', 1, 4, 1, 1, 1)");
        jdbc.update("INSERT INTO GROUP_MSISDN (GROUP_ID, MSISDN, MSISDN_LAST_DIG) VALUES (871, '0101111111', 1)");
        String token = adminToken();
        Integer id = (Integer) post("/b2bApi//campaign/create", token, Map.of("campaignModel", campaignModel("Promo", 871, 7))).get("responsePayload");
        Map<String, Object> campaign = payload(post("/b2bApi//campaign/get", token, id));
        campaign.put("senderName", "SPAM");
        // The update is refused with a warning coded 2024 and the stored sender stays "NDP".
        assertThat(warnings(post("/b2bApi//campaign/update", token, campaign))).anyMatch(w -> w.startsWith("2024-"));
        assertThat(jdbc.queryForObject("SELECT SENDER_NAME FROM ADM_CAMPAIGNS WHERE CAMPAIGN_ID = ?", String.class, id)).isEqualTo("NDP");
    }

    @Test
    void anUploadedFileGoesInsideTheUploadFolder() throws Exception {
        String configured = appInit.DbProperties.get("UPLOAD_FILES_PATH");
        // No trailing separator here; the file must still land directly in the upload folder.
        appInit.DbProperties.put("UPLOAD_FILES_PATH", uploads.toString()); // no trailing separator
        try {
            ApiRequest<LinkedHashMap> request = new ApiRequest<>();
            request.setRequest(new LinkedHashMap<>(Map.of("fileType", 0)));
            MockMultipartFile file = new MockMultipartFile("file", "dials.csv", "text/csv", b64("x").getBytes(StandardCharsets.UTF_8));
            assertThat(Path.of(admFileMapper.fileToModel(file, request).getFilePath()).getParent()).isEqualTo(uploads);
        } finally {
            // Restored because the AppInit bean is shared by every test in this context.
            appInit.DbProperties.put("UPLOAD_FILES_PATH", configured);
        }
    }

    // helpers

    private Map<String, Object> group(String name, String dials) {
        Map<String, Object> group = new HashMap<>();
        group.put("groupName", name);
        group.put("isB2b", true);
        group.put("groupStatus", 1);
        group.put("createdBy", 1);
        group.put("ownerEntity", 1);
        group.put("fileRequestModel", Map.of("fileName", "dials.csv", "fileType", 0, "b64String", b64(dials)));
        return group;
    }

    /**
     * A null name or groupId is passed on as it is, for the refusal cases.
     */
    private static Map<String, Object> campaignModel(String name, Integer groupId, int status) {
        Map<String, Object> campaign = new HashMap<>();
        campaign.put("name", name);
        campaign.put("groupId", groupId);
        campaign.put("status", status);
        campaign.put("campaignType", 1);
        campaign.put("channel", 1);
        campaign.put("priority", 2);
        // Start now, in epoch milliseconds.
        campaign.put("startDate", System.currentTimeMillis());
        campaign.put("notificationText", "Hello");
        campaign.put("senderName", "NDP");
        campaign.put("language", "EN");
        // paceType is sent as a string, unlike the other codes.
        campaign.put("paceType", "1");
        campaign.put("isInternal", false);
        campaign.put("isCritical", false);
        campaign.put("isOpenEnded", false);
        campaign.put("deliveryReport", false);
        campaign.put("dialsFormat", 0);
        return campaign;
    }

    private void campaign(int id, int status) {
        jdbc.update("INSERT INTO ADM_CAMPAIGNS (CAMPAIGN_ID, STATUS, NAME, START_DATE, PRIORITY, NOTIFICATION_TEXT, IS_DELETED, CREATED_BY, PACE_TYPE, SENDER_NAME, ENTITY_ID, LANGUAGE)"
                + " VALUES (?, ?, ?, SYSTIMESTAMP, 2, 'Hello', 0, 1, '1', 'NDP', 1, 'EN')", id, status, "Campaign " + id);
    }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private String adminToken() {
        return token("admin");
    }

    private String token(String username) {
        // Works only for users seeded with the "admin123" hash.
        Map<String, Object> login = rest.postForObject("/user/login", Map.of("username", username, "password", "admin123"), Map.class);
        return (String) payload(login).get("token");
    }

    private Map<String, Object> post(String path, String token, Object request) {
        Map<String, Object> body = new HashMap<>();
        body.put("authorization", "Bearer " + token);
        body.put("request", request);
        // A URI object keeps the "//" in the paths as a client sends it.
        return rest.postForObject(URI.create("http://localhost:" + port + "/b2b" + path), body, Map.class);
    }

    private static Map<String, Object> payload(Map<String, Object> response) {
        return (Map<String, Object>) response.get("responsePayload");
    }

    private static List<Map<String, Object>> list(Map<String, Object> response) {
        return (List<Map<String, Object>>) response.get("responsePayload");
    }

    private static List<String> warnings(Map<String, Object> response) {
        return (List<String>) response.get("warnings");
    }
}
