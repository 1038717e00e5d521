/*
 * Turns exceptions thrown while handling a request into response bodies, always with HTTP status
 * 200, so the outcome is carried by codes inside the body. Spring picks the handler whose
 * exception type is closest to the thrown one, so the Exception handler only gets what the more
 * specific ones do not. The sms-specific handlers fill a ResponseModel whose request id is built
 * from the correlation id that RequestFilter put in the log context. The general ones fill a
 * WsResponse whose message comes from the exception message cache.
 */
package com.vallator.ndp.smsSender.interceptor;

import com.vallator.ndp.common.cache.ExceptionCache;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.WsResponse;
import com.vallator.ndp.smsSender.exceptions.ConcurrentRequestsLimitException;
import com.vallator.ndp.smsSender.exceptions.ResponseException;
import com.vallator.ndp.smsSender.exceptions.SmsValidationException;
import com.vallator.ndp.smsSender.models.ResponseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.ThreadContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

@ControllerAdvice
@RestController
public class ControllerExceptionInterceptor extends ResponseEntityExceptionHandler {
    /**
     * Field-injected; getMessege returns an empty string when it is null.
     */
    @Autowired
    ExceptionCache exceptionCache;
    /**
     * Keys of the outer message map: messages are grouped by type, then by numeric code.
     */
    private final String errorString = "error";
    private final String warnString = "warn";

    @ExceptionHandler(Exception.class)
    public final ResponseEntity<WsResponse> handelAllExceptions(
            Exception ex, WebRequest req) {
        WsResponse<String> response = new WsResponse<>();
        response.setResponseCode(B2bCodes.ErrorCodes.GENERAL_ERROR);
        // Every exception with no closer handler gets the same general error code; the exception
        // itself is not logged here.
        response.setResponseMessage(getMessege(B2bCodes.ErrorCodes.GENERAL_ERROR, errorString));

        return new ResponseEntity(response, HttpStatus.OK);
    }

    @ExceptionHandler(NDPException.class)
    public final ResponseEntity<WsResponse> handelNDPException(
            NDPException ex, WebRequest req) {
        NDPLogger.debug("unhandeled error occure " + ex.getMessage());
        NDPLogger.error("unhandeled error occure ", ex);
        WsResponse response = new WsResponse();
        response.setResponseCode(ex.getErrorCode());
        response.setResponseMessage(getMessege(ex.getErrorCode(), errorString));
        NDPLogger.debug("unhandeled error occure and return response " + response);
        return new ResponseEntity(response, HttpStatus.OK);
    }

    /**
     * Looks the code up in the message map and returns its text, or an empty string when the cache
     * or its message maps are missing or the code has no entry.
     */
    private String getMessege(Integer code, String type) {
        if (exceptionCache != null && exceptionCache.getExceptionMessages() != null && exceptionCache.getExceptionMessages().get(errorString) != null) {
            if (((Map) exceptionCache.getExceptionMessages().get(type)).get(code) != null)
                return (String) ((Map) exceptionCache.getExceptionMessages().get(errorString)).get(code);
            else return "";
        } else {
            return "";
        }
    }

    /**
     * Builds "code-message" strings, e.g. code 5 with text "Timeout" gives "5-Timeout"; codes
     * without a message are skipped, and an unknown type gives an empty list.
     */
    private List<String> getMessegeList(List<Integer> codes, String type) {
        List<String> msgList = new ArrayList();
        if (exceptionCache.getExceptionMessages().get(type) != null) {
            for (Integer error : codes) {
                if (((Map) exceptionCache.getExceptionMessages().get(type)).get(error) != null)
                    msgList.add(error + "-" + ((Map) exceptionCache.getExceptionMessages().get(type)).get(error));
            }
        }
        return msgList;
    }

    @ExceptionHandler(SmsValidationException.class)
    public final ResponseEntity<ResponseModel> handleInvalidSmsException(SmsValidationException ex, WebRequest req) {
        NDPLogger.debug("InvalidSmsException occure " + ex.getMessage());
        NDPLogger.error("InvalidSmsException occure ", ex);
        ResponseModel response = new ResponseModel();
        // If no correlation id was set on this thread, the concatenation yields "Rnull".
        response.setRequestId("R" + ThreadContext.get("correlationId"));
        response.setResponseCode(ex.getResponseCode());
        response.setResponseMessage(ex.getResponeMessage());
        NDPLogger.debug("error code: " + ex.getErrorCode() + " -- error message: " + ex.getResponeMessage());
        // No extra headers; the validation outcome is carried in the body's response code and
        // message.
        return new ResponseEntity(response, null, HttpStatus.OK);
    }

    @ExceptionHandler(ConcurrentRequestsLimitException.class)
    public final ResponseEntity<ResponseModel> handleConcurrentRequestsLimitException(ConcurrentRequestsLimitException ex, WebRequest req) {
        NDPLogger.debug("ConcurrentRequestsLimitException occure " + ex.getMessage());
        NDPLogger.error("ConcurrentRequestsLimitException occure ", ex);
        ResponseModel response = new ResponseModel();
        response.setRequestId("R" + ThreadContext.get("correlationId"));
        // Refusals from ConcurrentRequestLimiter always report code -7, whatever the exception
        // carries.
        response.setResponseCode(-7);
        response.setResponseMessage(ex.getResponseMessage());
        NDPLogger.debug("error message: " + ex.getResponseMessage());
        return new ResponseEntity(response, null, HttpStatus.OK);
    }

    @ExceptionHandler(ResponseException.class)
    public final ResponseEntity<ResponseModel> handleResponseException(ResponseException ex, WebRequest req) {
        NDPLogger.debug("ConcurrentRequestsLimitException occure " + ex.getMessage());
        NDPLogger.error("ConcurrentRequestsLimitException occure ", ex);
        ResponseModel response = new ResponseModel();
        response.setRequestId("R" + ThreadContext.get("correlationId"));
        // Code and message come from the exception, e.g. -2 for failed credentials or -9 when the
        // user lookup fails in ControllersInterceptor.
        response.setResponseCode(ex.getResponseCode());
        response.setResponseMessage(ex.getResponseMessage());
        NDPLogger.debug("error message: " + ex.getResponseMessage());
        return new ResponseEntity(response, null, HttpStatus.OK);
    }
}
