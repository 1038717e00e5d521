/*
 * Empty type that serves as the campaign type argument for the broker classes here.
 */
package com.vallator.ndp.smsSender.broker.model;

public class DummyCampaign {

}
