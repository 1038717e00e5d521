package com.vallator.ndp.campaignhandler;

import static org.assertj.core.api.Assertions.assertThat;
import static com.vallator.ndp.campaignhandler.CampaignHandlerTest.addCampaign;
import static com.vallator.ndp.campaignhandler.CampaignHandlerTest.addDial;
import static com.vallator.ndp.campaignhandler.CampaignHandlerTest.count;
import static com.vallator.ndp.campaignhandler.CampaignHandlerTest.status;
import static com.vallator.ndp.campaignhandler.CampaignHandlerTest.waitFor;

import com.vallator.ndp.campaignhandler.app.CampaignHandlerMain;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.annotation.DirtiesContext;

@SpringBootTest(classes = CampaignHandlerMain.class, properties = {
        "ndpdatasource.jdbcUrl=jdbc:ndporacle:mem:campaignhandler-openended", "isOpenEndedEngine=true",
        "refreshPeriodInMilli=300", "dequeuerSleepTimeMilli=100", "handlerShutdownSleepTimeMlli=100"})
@DirtiesContext
class OpenEndedCampaignHandlerTest {

    @Autowired JdbcTemplate jdbc;

    @Test
    void openEndedCampaignKeepsPollingAndDropsItsPartitionWhenItEnds() throws Exception {
        addCampaign(jdbc, 941, 4, "1", false, true, "Hi", System.currentTimeMillis() + 10000);
        addDial(jdbc, 941, "01012345671", null);
        jdbc.update("INSERT INTO B2B_OTF_DIAL_INFO (CAMPAIGN_ID, MSISDN, MSISDN_LAST_DIG, START_FROM) VALUES (941, '01012345679', 9, ?)",
                new Timestamp(System.currentTimeMillis() + CampaignHandlerTest.DAY));
        waitFor(() -> count(jdbc, "H_SMS WHERE CAMPAIGN_ID = 941") == 1);

        addDial(jdbc, 941, "01012345672", null);
        waitFor(() -> count(jdbc, "H_SMS WHERE CAMPAIGN_ID = 941") == 2 && status(jdbc, 941) == 10);

        waitFor(() -> status(jdbc, 941) == 11);
        assertThat(count(jdbc, "B2B_OTF_DIAL_INFO WHERE CAMPAIGN_ID = 941")).isZero();
    }
}
