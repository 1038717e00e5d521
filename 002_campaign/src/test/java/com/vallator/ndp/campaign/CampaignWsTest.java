package com.vallator.ndp.campaign;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.notNullValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallator.ndp.campaign.utils.CacheRefresh;
import com.vallator.ndp.campaign.ws.app.AppInit;
import com.vallator.ndp.campaign.ws.app.WsAppMain;
import com.vallator.ndp.campaign.ws.model.CampaignModel;
import com.vallator.ndp.campaign.ws.service.CampaignService;
import com.vallator.ndp.common.models.database.AdmCampaignsModel;
import com.vallator.ndp.common.services.AdmCampaignsService;
import com.vallator.ndp.common.services.PasswordAuthentication;

import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/** The campaign web service as WsAppMain wires it, on an in-memory database stand-in. */
@SpringBootTest(classes = WsAppMain.class, properties = {
		"ndpdatasource.jdbcUrl=jdbc:ndporacle:mem:campaignws", "smsscript.jdbcUrl=jdbc:ndporacle:mem:campaignws" })
@AutoConfigureMockMvc
class CampaignWsTest {

	// Matches the password setAdminPassword stores before each test.
	private static final String CREDENTIALS = "\"username\":\"admin\",\"password\":\"Secret#1\"";

	@Autowired
	MockMvc mvc;
	@Autowired
	JdbcTemplate jdbcTemplate;
	@Autowired
	@Qualifier("ndp_datasource")
	DataSource ndpDataSource;
	@Autowired
	PasswordAuthentication passwordAuthentication;
	@Autowired
	CacheRefresh cacheRefresh;
	@Autowired
	AppInit appInit;
	@Autowired
	AdmCampaignsService admCampaignsService;
	@Autowired
	CampaignService campaignService;

	@BeforeEach
	void setAdminPassword() {
		// Reset before every test because a test below overwrites the stored password.
		jdbcTemplate.update("UPDATE USERS SET PASSWORD = ? WHERE USER_NAME = 'admin'", passwordAuthentication.hash("Secret#1"));
	}

	private ResultActions call(String path, String body) throws Exception {
		return mvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(body)).andExpect(status().isOk());
	}

	private int addCampaign() throws Exception {
		// The second number contains a letter and is expected back as the only failed dial. The
		// answer must not echo the password.
		String answer = call("/campaign/addCampaign", "{" + CREDENTIALS + ",\"campaignName\":\"Orders\",\"isImmediate\":true,"
				+ "\"sendingType\":1,\"fakeSender\":\"NDP\",\"scriptId\":2,"
				+ "\"dialsData\":[\"01012345678,Name=Ali,Order=7\",\"0101234567x,Name=Bad,Order=1\"]}")
				.andExpect(jsonPath("$.smsScript").value("Dear {Name}, your order {Order} is ready."))
				.andExpect(jsonPath("$.failedDials", contains("0101234567x,Name=Bad,Order=1")))
				.andExpect(jsonPath("$.password").doesNotExist())
				.andReturn().getResponse().getContentAsString();
		JsonNode campaign = new ObjectMapper().readTree(answer);
		return campaign.get("campaignId").asInt();
	}

	@Test
	void addCampaignStoresItWithTheScriptOfItsScriptIdAndItsGoodDials() throws Exception {
		int id = addCampaign();
		// Status, type, language, dials format and script text are joined by '|' and checked in
		// one query.
		assertEquals("1|2|EN|2|Dear {Name}, your order {Order} is ready.", jdbcTemplate.queryForObject(
				"SELECT STATUS || '|' || CAMPAIGN_TYPE || '|' || LANGUAGE || '|' || DIALS_FORMAT || '|' || NOTIFICATION_TEXT FROM ADM_CAMPAIGNS WHERE CAMPAIGN_ID = ?",
				String.class, id));
		assertEquals("01012345678 Name=Ali,Order=7", jdbcTemplate.queryForObject(
				"SELECT MSISDN || ' ' || PARAMETERS FROM B2B_OTF_DIAL_INFO WHERE CAMPAIGN_ID = ?", String.class, id));
		// the SMS-script lookup leaves the shared JdbcTemplate on the NDP database
		assertSame(ndpDataSource, jdbcTemplate.getDataSource());
	}

	@Test
	void anImmediateCampaignWithoutStartDateStartsWhenAddedAndIsCurrentOnceApproved() throws Exception {
		int id = addCampaign();
		// Found as current only because the start date was taken as the moment of adding.
		admCampaignsService.updateCampaignWithStatus(id, 4);
		assertTrue(admCampaignsService.getCurrentCampaignsByTwoStatuses(4, 11).stream()
				.map(AdmCampaignsModel::getCampaignId).anyMatch(campaignId -> campaignId == id));
	}

	@Test
	void addCampaignRefusesWrongPasswordsAndMissingFields() throws Exception {
		call("/campaign/addCampaign", "{\"username\":\"admin\",\"password\":\"wrong\"}")
				.andExpect(jsonPath("$.responseCode").value(1002))
				.andExpect(jsonPath("$.responseObject", contains("2049-Invalid username or password")));
		// One request missing several fields gets every error in one answer; hasItem leaves their
		// order free.
		call("/campaign/addCampaign", "{" + CREDENTIALS + ",\"scriptId\":99,\"dialsData\":[\"01012345678\"]}")
				.andExpect(jsonPath("$.responseCode").value(1016))
				.andExpect(jsonPath("$.responseObject", hasItem("2072-Sending type is missing")))
				.andExpect(jsonPath("$.responseObject", hasItem("2044-Invalid script id")))
				.andExpect(jsonPath("$.responseObject", hasItem("2010-Campaign name is missing")));
	}

	@Test
	void addCampaignRefusesAnAccountWithoutOrWithAnUnreadableStoredPassword() throws Exception {
		// A missing stored password and one that cannot be read both get the same answer as a
		// wrong password.
		for (String stored : new String[] { null, "x:y:z" }) {
			jdbcTemplate.update("UPDATE USERS SET PASSWORD = ? WHERE USER_NAME = 'admin'", stored);
			call("/campaign/addCampaign", "{" + CREDENTIALS + "}")
					.andExpect(jsonPath("$.responseCode").value(1002))
					.andExpect(jsonPath("$.responseObject", contains("2049-Invalid username or password")));
		}
	}

	@Test
	void addCampaignTakesATimeWindowInHoursAndMinutes() throws Exception {
		// The start lies in 2099 so it is in the future, and the window is sent in HH:mm.
		call("/campaign/addCampaign", "{" + CREDENTIALS + ",\"campaignName\":\"Window\",\"isImmediate\":false,\"sendingType\":2,"
				+ "\"startDateTimeStr\":\"01/01/2099 10:00\",\"timeWindowStart\":\"08:00\",\"timeWindowEnd\":\"20:00\","
				+ "\"fakeSender\":\"NDP\",\"scriptId\":2,\"dialsData\":[\"01012345678,Name=Ali,Order=7\"]}")
				.andExpect(jsonPath("$.campaignId", notNullValue()));
	}

	@Test
	void aDialOfOnlyANumberFailsInACampaignOfFormatOneOrTwo() throws Exception {
		int id = addCampaign();
		// Calls the service directly, past the web validation, so only toDial decides; each call
		// also takes a new process id.
		for (int format : new int[] { 1, 2 }) {
			CampaignModel campaign = new CampaignModel();
			campaign.setCampaignId(id);
			campaign.setDialsFormat(format);
			campaign.setDialsData(List.of("01112345678"));
			assertEquals(List.of("01112345678"), campaignService.appendDials(campaign));
		}
	}

	@Test
	void appendDialsAddsGoodDialsUnderANewProcessWithItsFakeSender() throws Exception {
		int id = addCampaign();
		// The web call takes the external id, mapped here to the internal one. The dial "123" is
		// expected to fail the number check.
		jdbcTemplate.update("INSERT INTO ADM_EXTERNAL_MAPPING (EXTERNAL_CAMPAIGN_ID, INTERNAL_CAMPAIGN_ID) VALUES (?, ?)", 900000 + id, id);
		String answer = call("/campaign/appendDials", "{" + CREDENTIALS + ",\"campaignId\":" + (900000 + id) + ",\"fakeSender\":\"Shop\","
				+ "\"dialsData\":[\"01112345678,Name=Mona,Order=8\",\"123,Name=Bad,Order=2\"]}")
				.andExpect(jsonPath("$.processId", notNullValue()))
				.andExpect(jsonPath("$.failedDials", contains("123,Name=Bad,Order=2")))
				.andReturn().getResponse().getContentAsString();
		long processId = new ObjectMapper().readTree(answer).get("processId").asLong();
		// Only the good dial is stored, under the process id the answer gave.
		assertEquals("01112345678", jdbcTemplate.queryForObject(
				"SELECT MSISDN FROM B2B_OTF_DIAL_INFO WHERE CAMPAIGN_ID = ? AND PROCESS_ID = ?", String.class, id, processId));
		assertEquals("Shop", jdbcTemplate.queryForObject("SELECT SENDER_NAME FROM ADM_PROCESS_INFO WHERE PROCESS_ID = ?", String.class, processId));
	}

	@Test
	void appendDialsRefusesProcessedCampaignsAndOtherFormats() throws Exception {
		int id = addCampaign();
		// The campaign was stored with format 2, so a number-only line is refused as a format
		// mismatch.
		call("/campaign/appendDials", "{" + CREDENTIALS + ",\"campaignId\":" + id + ",\"dialsData\":[\"01112345678\"]}")
				.andExpect(jsonPath("$.responseObject", contains("2013-Dials format does not match")));
		// Status 11 makes the campaign count as processed, so even a line in the right format is
		// refused.
		jdbcTemplate.update("UPDATE ADM_CAMPAIGNS SET STATUS = 11 WHERE CAMPAIGN_ID = ?", id);
		call("/campaign/appendDials", "{" + CREDENTIALS + ",\"campaignId\":" + id + ",\"dialsData\":[\"01112345678,Name=A,Order=1\"]}")
				.andExpect(jsonPath("$.responseCode").value(1016))
				.andExpect(jsonPath("$.responseObject", contains("2011-Campaign already processed")));
	}

	@Test
	void cacheRefresherReloadsTheDatabaseProperties() {
		jdbcTemplate.update("UPDATE ADM_SYSTEM_PROPERTIES SET VALUE = '12' WHERE KEY = 'SENDER_NAME_LENGTH'");
		// Reloads from the database without restarting the context.
		cacheRefresh.refreshProperties();
		assertEquals("12", appInit.DbProperties.get("SENDER_NAME_LENGTH"));
		// Set back because the in-memory database is shared by all tests in this context; this is
		// skipped if the assertion above fails.
		jdbcTemplate.update("UPDATE ADM_SYSTEM_PROPERTIES SET VALUE = '11' WHERE KEY = 'SENDER_NAME_LENGTH'");
	}
}
