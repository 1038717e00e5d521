/*
 * Turns exceptions that escape the controllers into WsResponse bodies. An NDPException keeps its
 * own error code, anything else becomes GENERAL_ERROR, and the text for each code is looked up in
 * ExceptionCache. Every answer is HTTP 200, so callers must read responseCode to detect a failure.
 */
package com.vallator.ndp.campaign.controller;

import com.vallator.ndp.common.cache.ExceptionCache;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPValidationException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.WsResponse;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

/**
 * Answers failures as the other web services do: WsResponse{responseCode, responseMessage} with HTTP 200;
 * a validation failure also lists its warnings ("code-text") as the responseObject.
 */
@ControllerAdvice
public class ControllerExceptionInterceptor extends ResponseEntityExceptionHandler {

	@Autowired
	ExceptionCache exceptionCache;

	/**
	 * Spring picks the most specific handler, so this one gets only exceptions that no narrower
	 * handler claims. The stack trace is logged but not returned.
	 */
	@ExceptionHandler(Exception.class)
	public final ResponseEntity<WsResponse> handelAllExceptions(Exception ex, WebRequest req) {
		NDPLogger.error("unhandeled error occure ", ex);
		WsResponse<String> response = new WsResponse<>();
		response.setResponseCode(B2bCodes.ErrorCodes.GENERAL_ERROR);
		response.setResponseMessage(exceptionCache.getErrorMsg(B2bCodes.ErrorCodes.GENERAL_ERROR));
		return new ResponseEntity<>(response, HttpStatus.OK);
	}

	@ExceptionHandler(NDPException.class)
	public final ResponseEntity<WsResponse> handelNDPException(NDPException ex, WebRequest req) {
		// Logged at debug level, without the stack trace.
		NDPLogger.debug("request refused with code " + ex.getErrorCode() + ": " + ex.getMessage());
		WsResponse<List<String>> response = new WsResponse<>();
		response.setResponseCode(ex.getErrorCode());
		response.setResponseMessage(exceptionCache.getErrorMsg(ex.getErrorCode()));
		// Only a validation failure carries a body. For example, warning code 12 with text
		// "Invalid sender" becomes "12-Invalid sender".
		if (ex instanceof NDPValidationException) {
			response.setResponseObject(getMessegeList(((NDPValidationException) ex).getWarningCodes()));
		}
		return new ResponseEntity<>(response, HttpStatus.OK);
	}

	/**
	 * Keeps the order of the codes; an empty list gives an empty list.
	 */
	private List<String> getMessegeList(List<Integer> codes) {
		List<String> msgList = new ArrayList<>();
		for (Integer code : codes) {
			msgList.add(code + "-" + exceptionCache.getWarningMsg(code));
		}
		return msgList;
	}
}
