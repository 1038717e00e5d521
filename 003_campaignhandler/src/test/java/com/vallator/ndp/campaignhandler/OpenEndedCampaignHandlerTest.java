package com.vallator.ndp.campaignhandler;

import static org.assertj.core.api.Assertions.assertThat;
import static com.vallator.ndp.campaignhandler.CampaignHandlerTest.addCampaign;
import static com.vallator.ndp.campaignhandler.CampaignHandlerTest.addDial;
import static com.vallator.ndp.campaignhandler.CampaignHandlerTest.count;
import static com.vallator.ndp.campaignhandler.CampaignHandlerTest.status;
import static com.vallator.ndp.campaignhandler.CampaignHandlerTest.waitFor;

import com.vallator.ndp.campaignhandler.app.CampaignHandlerMain;
import com.vallator.ndp.campaignhandler.manager.HandlersBucket;
import com.vallator.ndp.campaignhandler.model.HandlerConfiguration;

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
    @Autowired HandlersBucket handlers;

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

    @Test
    void refreshWithANewConfigurationKeepsOneMonitorAndTheCampaignsDials() throws Exception {
        addCampaign(jdbc, 942, 4, "1", false, true, "Hi", System.currentTimeMillis() + CampaignHandlerTest.DAY);
        jdbc.update("INSERT INTO B2B_OTF_DIAL_INFO (CAMPAIGN_ID, MSISDN, MSISDN_LAST_DIG, START_FROM) VALUES (942, '01012345679', 9, ?)",
                new Timestamp(System.currentTimeMillis() + CampaignHandlerTest.DAY));
        waitFor(() -> handlers.handlerExists(942) && status(jdbc, 942) == 10);

        handlers.getCampaignHandlers().get(942).refresh(new HandlerConfiguration("942", 3, 10, "Q_942"));

        assertThat(Thread.getAllStackTraces().keySet()).filteredOn(t -> t.getName().equals("942-Shutdown")).hasSize(1);
        assertThat(count(jdbc, "B2B_OTF_DIAL_INFO WHERE CAMPAIGN_ID = 942")).isEqualTo(1);
    }

    @Test
    void deletedCampaignSendsTheDialsItsRunningDequeuerTookBeforeItsPartitionIsDropped() throws Exception {
        addCampaign(jdbc, 943, 4, "1", false, true, "Hi", System.currentTimeMillis() + CampaignHandlerTest.DAY);
        waitFor(() -> status(jdbc, 943) == 10);
        jdbc.update("INSERT INTO B2B_OTF_DIAL_INFO (CAMPAIGN_ID, MSISDN, MSISDN_LAST_DIG) "
                + "SELECT 943, '0100' || X, 3 FROM SYSTEM_RANGE(1000000, 1007999)");
        waitFor(() -> count(jdbc, "H_SMS WHERE CAMPAIGN_ID = 943") > 0);

        jdbc.update("UPDATE ADM_CAMPAIGNS SET STATUS = 9 WHERE CAMPAIGN_ID = 943");

        for (int i = 0; i < 240 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("943-Shutdown")); i++) {
            Thread.sleep(500);
        }
        assertThat(count(jdbc, "H_SMS WHERE CAMPAIGN_ID = 943")).isEqualTo(8000);
        assertThat(count(jdbc, "B2B_OTF_DIAL_INFO WHERE CAMPAIGN_ID = 943")).isZero();
    }
}
