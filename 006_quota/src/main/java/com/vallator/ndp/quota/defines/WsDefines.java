/*
 * Response texts and numeric result codes for the quota web service.
 */
package com.vallator.ndp.quota.defines;

public class WsDefines {

	private static final String RESPONSE_MESSAGES_SUCCESS = "success";
	private static final String RESPONSE_MESSAGES_FAILED_NO_BALANCE_OR_QUOTA = "failed: not enough quota or balance";
	private static final String RESPONSE_MESSAGES_FAILED_ENTITY_NOT_FOUND = "failed: entity not found";

	/**
	 * Ordered so each ResponseCodes value indexes its message, e.g.
	 * RESPONSE_FAILED_ENTITY_NOT_FOUND (2) gives "failed: entity not found"; reordering breaks
	 * that pairing.
	 */
	public static final String[] RESPONSE_MESSAGES = { RESPONSE_MESSAGES_SUCCESS,
			RESPONSE_MESSAGES_FAILED_NO_BALANCE_OR_QUOTA, RESPONSE_MESSAGES_FAILED_ENTITY_NOT_FOUND };

	public static class ResponseCodes {
		public static final int RESPONSE_SUCCESS = 0;
		public static final int RESPONSE_FAILED_NO_BALANCE_OR_QUOTA = 1;
		public static final int RESPONSE_FAILED_ENTITY_NOT_FOUND = 2;
	}

}
