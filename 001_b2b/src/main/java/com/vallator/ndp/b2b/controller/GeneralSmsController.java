/*
 * Exposes a single POST endpoint that takes a TestSmsModel out of the ApiRequest wrapper and
 * passes it to CampaignValidator.testSms. It then answers with a fixed ApiResponse and HTTP 200.
 */
package com.vallator.ndp.b2b.controller;

import com.vallator.ndp.b2b.model.TestSmsModel;
import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.b2b.validator.CampaignValidator;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/b2bApi//testsms")
public class GeneralSmsController {

	/**
	 * Set once through constructor injection, so the field cannot be reassigned after the
	 * controller is built.
	 */
	private final CampaignValidator campaignsValidator;

	@Autowired
	public GeneralSmsController(CampaignValidator campaignsValidator) {
		this.campaignsValidator = campaignsValidator;
	}

	@PostMapping
	public ResponseEntity<ApiResponse> testSms(@RequestBody ApiRequest<TestSmsModel> request)
			throws NDPException, Exception {
		NDPLogger.info("Test SMS started");
		TestSmsModel testSmsModel = request.getRequest();
		// Any exception from the validator propagates, so the success response below is built only
		// when this call returns normally.
		this.campaignsValidator.testSms(testSmsModel);
		// The response carries nothing from the validator. It is built from constant arguments,
		// and its payload is then set to 0.
		ApiResponse<Integer> response = new ApiResponse(0, "", "done");
		response.setResponsePayload(0);
		NDPLogger.info("Test SMS ended.");
		return new ResponseEntity(response, HttpStatus.OK);
	}
}
