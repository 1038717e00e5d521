/*
 * Carries the JSON body of /campaign/appendDials to the facade. Unlike CampaignModel it sets no
 * Jackson access rules, so every field, the password included, can be read as well as written.
 */
package com.vallator.ndp.campaign.ws.model;

import java.util.List;

public class AppendDialsRequestModel {

	private String username;
	private String password;
	private Integer campaignId;
	private String fakeSender;
	private List<String> dialsData;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(Integer campaignId) {
		this.campaignId = campaignId;
	}

	public String getFakeSender() {
		return fakeSender;
	}

	public void setFakeSender(String fakeSender) {
		this.fakeSender = fakeSender;
	}

	public List<String> getDialsData() {
		return dialsData;
	}

	public void setDialsData(List<String> dialsData) {
		this.dialsData = dialsData;
	}
}
