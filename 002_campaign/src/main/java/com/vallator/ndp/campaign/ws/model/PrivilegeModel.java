/*
 * Describes one privilege action for the cache that PrivilegeService loads, including a link to a
 * parent privilege. Like LookupModel, it has setters only.
 */
package com.vallator.ndp.campaign.ws.model;

public class PrivilegeModel {

	private int id;
	private String actionUrl;
	private int parentId;
	private boolean accessThroughParent;

	public void setId(int id) {
		this.id = id;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setAccessThroughParent(boolean accessThroughParent) {
		this.accessThroughParent = accessThroughParent;
	}
}
