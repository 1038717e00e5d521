/*
 * Serves the password recovery endpoints: requesting a reset by email, resetting a password, and
 * resetting an expired one. Each handler hands the request payload to ResetPasswordValidator,
 * whose NDPException stops the request. Otherwise the handler fills a response object taken from
 * the Spring context with a success status, a message looked up in ExceptionCache, and a readable
 * note in extraInfo.
 */
package com.vallator.ndp.b2b.controller;

import com.vallator.ndp.b2b.model.ResetPasswordModel;
import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.b2b.validator.ResetPasswordValidator;
import com.vallator.ndp.common.cache.ExceptionCache;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/resetPassword")
public class ResetPasswordController {

	@Autowired
	ResetPasswordValidator resetPasswordValidator;

	@Autowired
	private ExceptionCache exceptionCache;

	/**
	 * Used only to obtain ApiResponse instances from the container instead of constructing them
	 * with new.
	 */
	@Autowired
	private ApplicationContext applicationContext;

	@PostMapping("/forgot")
	public ResponseEntity<ApiResponse<Integer>> forgot(@RequestBody ApiRequest<String> request) throws NDPException {

		NDPLogger.info("forget Started");
		NDPLogger.debug("forget Started");

		// A normal return is the only success path; any NDPException raised here propagates before
		// a response is built.
		resetPasswordValidator.forgotValidator(request.getRequest());

		ApiResponse<Integer> apiResponse = applicationContext.getBean(ApiResponse.class);
		apiResponse.setStatus(B2bCodes.successCodes.SUCCESS);
		// The message comes from the success-message cache for the mail-sent code, while the
		// status and payload both carry the generic SUCCESS code.
		apiResponse.setStatusMessage(exceptionCache.getsuccessMsg(B2bCodes.successCodes.SEND_MAIL_FORGET_PASSWORD_SUCCESS));
		apiResponse.getExtraInfo().add("An email has been sent to your registered email account.");
		apiResponse.setResponsePayload(B2bCodes.successCodes.SUCCESS);
		
		NDPLogger.info("forget Ended");
		NDPLogger.debug("forget Ended");

		return new ResponseEntity(apiResponse, HttpStatus.OK);
	}

	@PostMapping("/resetPassword")
	public ResponseEntity<ApiResponse<Integer>> reset(@RequestBody ApiRequest<ResetPasswordModel> request)
			throws NDPException {

		NDPLogger.info("forget Started");
		NDPLogger.debug("forget Started");

		resetPasswordValidator.resetValidator(request.getRequest());
		
		// Same envelope shape as forgot, but the message is looked up with the generic SUCCESS
		// code.
		ApiResponse<Integer> apiResponse = applicationContext.getBean(ApiResponse.class);
		apiResponse.setStatus(B2bCodes.successCodes.SUCCESS);
		apiResponse.setStatusMessage(exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS));
		
		apiResponse.setResponsePayload(B2bCodes.successCodes.SUCCESS);
		apiResponse.getExtraInfo().add("Password reset successfully");
		
		NDPLogger.info("forget Ended");
		NDPLogger.debug("forget Ended");

		return new ResponseEntity(apiResponse, HttpStatus.OK);
	}

	@PostMapping("/resetExpiryPassword")
	public ResponseEntity<ApiResponse<Integer>> resetExpiryPassword(@RequestBody ApiRequest<ResetPasswordModel> request)
			throws NDPException {

		NDPLogger.info("forget Started");
		NDPLogger.debug("forget Started");

		// Differs from reset only in the validator method called. The response built afterwards is
		// identical, including the extraInfo text.
		resetPasswordValidator.resetExpiryPasswordValidator(request.getRequest());

		ApiResponse<Integer> apiResponse = applicationContext.getBean(ApiResponse.class);
		apiResponse.setStatus(B2bCodes.successCodes.SUCCESS);
		apiResponse.setStatusMessage(exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS));
		
		apiResponse.setResponsePayload(B2bCodes.successCodes.SUCCESS);
		apiResponse.getExtraInfo().add("Password reset successfully");
		
		NDPLogger.info("forget Ended");
		NDPLogger.debug("forget Ended");

		return new ResponseEntity(apiResponse, HttpStatus.OK);
	}
}
