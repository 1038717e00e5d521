/*
 * Stateless helpers for the campaign facade: one judges password age in whole days against a
 * period, another classifies a dial line by its commas and "=" signs.
 */
package com.vallator.ndp.campaign.utils;

import java.util.Date;

import org.springframework.stereotype.Component;

@Component
public class CampaignGatewayUtils {

	public Boolean isPasswordExpired(Date date, Long period) {
		try {
			Date currentDate = new Date();
			Long diff = currentDate.getTime() - date.getTime();
			// Integer division counts only whole days, so 30.9 days gives 30. With a period of 30
			// the password is still valid, and it expires only once full days exceed the period.
			if ((diff / (24 * 60 * 60 * 1000)) > period) {

				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			return null;
		}
	}



	/**
	 * One field returns 0, exactly two fields without "=" return 1, two or more fields containing
	 * "=" return 2, and more than two fields without "=" return -1.
	 */
	public Integer getDialFormat(String dial){
		Integer format = null;
		String[] params = dial.split(",");
		if (params.length >= 2) {
			if (dial.contains("=")) {
				format = 2;
			} else if (params.length == 2) {
				format = 1;
			} else {
				format = -1;
			}
		} else if (params.length == 1) {
			format = 0;
		} else {
			format = -1;
		}
		return format;
	}


	public void checkPlaceHolders(String smsText, String dialLine) {

	}
}
