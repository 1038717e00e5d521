/*
 * Turns exceptions thrown by controllers into a WsResponse carrying an error code and a message
 * looked up in the exception cache, always with HTTP 200, so a failure shows only in the response
 * code and not in the status. NDPException has its own handler, which Spring prefers over the
 * general one because it is the closer match.
 */
package com.vallator.ndp.quota.controller;

import com.vallator.ndp.common.cache.ExceptionCache;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.models.WsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

/**
 * Controller interceptor
 */
@ControllerAdvice
@RestController
public class ControllerExceptionInterceptor extends ResponseEntityExceptionHandler {
	
	@Autowired
    ExceptionCache exceptionCache;
	/**
	 * Key of the error message group in the exception cache's map.
	 */
	private final String errorString = "error";
	private final String warnString = "warn";
	
	/**
	 * Handel all excpetions
	 *
	 * @param ex Exception
	 * @param req WebRequest
	 * @return Exception message
	 */
	@ExceptionHandler(Exception.class)
	public final ResponseEntity<WsResponse> handelAllExceptions(Exception ex, WebRequest req) {
		// Any exception without a closer handler becomes the general error code, whatever its type
		// or message.
		WsResponse<String> response = new WsResponse<>();
		response.setResponseCode(B2bCodes.ErrorCodes.GENERAL_ERROR);
		response.setResponseMessage(getMessege(B2bCodes.ErrorCodes.GENERAL_ERROR, errorString));
	    return new ResponseEntity<>(response, HttpStatus.OK);
	}

	@ExceptionHandler(NDPException.class)
	public final ResponseEntity<WsResponse> handelNDPException(NDPException ex, WebRequest req) {
		WsResponse response = new WsResponse();
		// The exception's own code is reported and also used to look up its message.
		response.setResponseCode(ex.getErrorCode());
		response.setResponseMessage(getMessege(ex.getErrorCode(), errorString));
	    return new ResponseEntity<>(response, HttpStatus.OK);
	}
	
	/**
	 * Returns an empty string, never null, when the cache, its message map, the error group or the
	 * code's entry is absent; both handlers pass errorString as the type.
	 */
	private String getMessege(Integer code, String type) {
		if(exceptionCache != null && exceptionCache.getExceptionMessages() != null && exceptionCache.getExceptionMessages().get(errorString) != null && ((Map) exceptionCache.getExceptionMessages().get(type)).get(code) != null)
			return (String) ((Map) exceptionCache.getExceptionMessages().get(errorString)).get(code);
		else 
			return "";
	}

	
	private List<String> getMessegeList(List<Integer> codes, String type) {
		List msgList = new ArrayList();
		if(exceptionCache.getExceptionMessages().get(type) != null) {
			for(Integer error : codes) {
				if(((Map) exceptionCache.getExceptionMessages().get(type)).get(error) != null) {
					msgList.add(error + "-" + ((Map) exceptionCache.getExceptionMessages().get(type)).get(error));
				}
			}
		}
		return msgList;
	}
		
}
