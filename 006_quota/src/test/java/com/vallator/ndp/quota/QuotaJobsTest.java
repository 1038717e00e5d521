package com.vallator.ndp.quota;

import static org.assertj.core.api.Assertions.assertThat;

import com.vallator.ndp.quota.app.WsAppMain;
import com.vallator.ndp.quota.cache.EntitiesCache;
import com.vallator.ndp.quota.task.RefreshRemainingDailyQuotaJob;

import java.math.BigDecimal;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/** The quota jobs through the started program: controller, facade, cache and DAO on the in-memory database stand-in. */
@SpringBootTest(classes = WsAppMain.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "ndpdatasource.jdbcUrl=jdbc:ndporacle:mem:quotatest")
class QuotaJobsTest {

    @Autowired
    TestRestTemplate rest;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    EntitiesCache entitiesCache;
    @Autowired
    RefreshRemainingDailyQuotaJob dailyJob;
    @Autowired
    ScheduledThreadPoolExecutor refreshPool;

    /** A limited entity (daily quota 10, balance 5), loaded by the refresh. */
    private void newEntity(int id) {
        // The entity starts limited with REMAINING_DAILY_QUOTA 10 and BALANCE 5, so with these
        // numbers the balance runs out before the quota.
        jdbc.update("INSERT INTO ADM_B2B_ENTITY (ENTITY_ID, ENTITY_NAME, IS_LIMITED, DAILY_QUOTA, CREATED_BY, IS_ACTIVE,"
                + " BALANCE, REMAINING_DAILY_QUOTA, MAX_THROUGHPUT) VALUES (?, 'T', 1, 10, 1, 1, 5, 10, 1)", id);
        // The calls go to the cache, so the endpoints don't know a row inserted here until this
        // refresh loads it.
        entitiesCache.refresh();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> call(String job, int entityId, int value) {
        return rest.postForObject("/EntityQuota/" + job + "?entityId=" + entityId + "&value=" + value, null, Map.class);
    }

    private Map<String, Object> row(int id) {
        return jdbc.queryForMap("SELECT REMAINING_DAILY_QUOTA, BALANCE FROM ADM_B2B_ENTITY WHERE ENTITY_ID=?", id);
    }

    @Test
    void endpointsChangeQuotaAndBalance() {
        newEntity(101);
        // Quota/balance step by step: 10/5, minus 3 gives 7/2; minus 3 again fails on balance 2;
        // plus 1 gives 8/3; addBalance 10 gives balance 13; quota set to 2, plus 1 gives 3; minus
        // 4 fails on quota 3.
        assertThat(call("subtractRemainingDailyQuotaAndBalance", 101, 3)).containsEntry("responseCode", 0)
                .containsEntry("responseMessage", "success");
        assertThat(call("subtractRemainingDailyQuotaAndBalance", 101, 3)).containsEntry("responseCode", 1)
                .containsEntry("responseMessage", "failed: not enough quota or balance");
        assertThat(call("addRemainingDailyQuotaAndBalance", 101, 1)).containsEntry("responseCode", 0);
        assertThat(call("addBalance", 101, 10)).containsEntry("responseCode", 0);
        assertThat(call("setRemainingDailyQuota", 101, 2)).containsEntry("responseCode", 0);
        assertThat(call("addRemainingDailyQuota", 101, 1)).containsEntry("responseCode", 0);
        assertThat(call("subtractRemainingDailyQuotaAndBalance", 101, 4)).containsEntry("responseCode", 1);
        assertThat(call("setBalance", 999, 1)).containsEntry("responseCode", 2)
                .containsEntry("responseMessage", "failed: entity not found");
        // The refresh writes the cache's values back to the table, which is why the row shows 3
        // and 13.
        entitiesCache.refresh();
        assertThat(row(101)).containsEntry("REMAINING_DAILY_QUOTA", new BigDecimal(3))
                .containsEntry("BALANCE", new BigDecimal(13));
    }

    @Test
    void balancesChangeOnlyOnPostsWhoseAnswersAreNotOpenedToPagesOfOtherOrigins() throws Exception {
        // Entity 999 does not exist, so neither request changes a balance. The builder sends GET
        // until POST is set on it.
        HttpRequest.Builder request = HttpRequest.newBuilder(
                URI.create(rest.getRootUri() + "/EntityQuota/setBalance?entityId=999&value=1"))
                .header("Origin", "http://pages.example");
        assertThat(HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).statusCode()).isEqualTo(405);
        HttpResponse<String> answer = HttpClient.newHttpClient().send(request.POST(HttpRequest.BodyPublishers.noBody()).build(),
                HttpResponse.BodyHandlers.ofString());
        assertThat(answer.body()).contains("\"responseCode\":2");
        // The foreign Origin gets an answer but no Access-Control-Allow-Origin header, so a page
        // of that origin cannot read it.
        assertThat(answer.headers().firstValue("Access-Control-Allow-Origin")).isEmpty();
    }

    @Test
    void refreshWritesBackAndReloadsEntities() {
        newEntity(102);
        call("setBalance", 102, 40);
        jdbc.update("UPDATE ADM_B2B_ENTITY SET IS_ACTIVE=0 WHERE ENTITY_ID=102");
        entitiesCache.refresh();
        // The balance set through the cache reaches the table even though the entity was
        // deactivated, so the refresh writes back before it reloads.
        assertThat(row(102)).containsEntry("BALANCE", new BigDecimal(40));
        // After the reload the inactive entity is no longer in the cache and answers code 2.
        assertThat(call("setBalance", 102, 1)).containsEntry("responseCode", 2);
    }

    @Test
    void dailyJobResetsRemainingDailyQuota() {
        newEntity(103);
        // This leaves REMAINING_DAILY_QUOTA 6 and BALANCE 1. The daily job restores the quota to
        // DAILY_QUOTA 10 and does not touch the balance.
        call("subtractRemainingDailyQuotaAndBalance", 103, 4);
        assertThat(dailyJob.getDailyTime()).isEqualTo("00:00");
        assertThat(refreshPool.getQueue()).hasSizeGreaterThanOrEqualTo(2); // the refresh task and the daily job
        dailyJob.run();
        entitiesCache.refresh();
        assertThat(row(103)).containsEntry("REMAINING_DAILY_QUOTA", new BigDecimal(10))
                .containsEntry("BALANCE", new BigDecimal(1));
    }

    @Test
    @SuppressWarnings("unchecked")
    void errorsAnswerGeneralErrorWithItsMessage() {
        // The value parameter is left out, so the call fails and is answered with code 1000.
        Map<String, Object> answer = rest.postForObject("/EntityQuota/addRemainingDailyQuotaAndBalance?entityId=1", null, Map.class);
        assertThat(answer).containsEntry("responseCode", 1000)
                .containsEntry("responseMessage", "General error, please try again later.");
    }
}
