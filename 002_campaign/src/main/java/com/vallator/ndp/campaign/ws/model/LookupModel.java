/*
 * Holds a lookup record whose values go in through the setters; the class declares no way to read
 * them back.
 */
package com.vallator.ndp.campaign.ws.model;

public class LookupModel {

	private int id;
	private String label;
	private String description;

	public void setId(int id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
