package com.vallator.ndp.campaign.ws.model;

public class PrivilegeModel {

	private int id;
	private String actionUrl;
	private int parentId;
	private boolean accessThroughParent;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public boolean isAccessThroughParent() {
		return accessThroughParent;
	}

	public void setAccessThroughParent(boolean accessThroughParent) {
		this.accessThroughParent = accessThroughParent;
	}
}
