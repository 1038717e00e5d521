/*
 * Maps exceptions from the controllers to an ApiResponse carrying a code and a text, always with
 * HTTP 200, so clients must read the code in the body rather than the HTTP status. Spring picks
 * the handler whose exception type is closest to the thrown one, so the Exception handler sees
 * only what the three specific handlers do not match. Texts come from ExceptionCache through
 * getMessage.
 */
package com.vallator.ndp.b2b.controller;

import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.common.cache.ExceptionCache;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPValidationException;
import com.vallator.ndp.common.logger.NDPLogger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.AuthenticationException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Answers the exceptions of the controllers with the portal's ApiResponse: the code as status, its text, and the warnings.
 */
@ControllerAdvice
public class ControllerExceptionInterceptor {

    @Autowired
    ExceptionCache exceptionCache;

    @ExceptionHandler(NDPValidationException.class)
    public final ResponseEntity<ApiResponse<String>> handleNDPValidationException(NDPValidationException ex) {
        ApiResponse<String> response = new ApiResponse<>(ex.getErrorCode(), getMessage(ex.getErrorCode(), ex), null);
        // Each warning code is resolved through getMessage without an exception and added as
        // "code-text". For example, code 7 with text T gives "7-T", and a code with no text gives
        // "7-".
        for (Integer warning : ex.getWarningCodes()) {
            response.getWarnings().add(warning + "-" + getMessage(warning, null));
        }
        NDPLogger.debugError("Validation refused: " + ex.getWarningCodes());
        return new ResponseEntity<>(response, HttpStatus.OK);
    }

    @ExceptionHandler(NDPException.class)
    public final ResponseEntity<ApiResponse<String>> handleNDPException(NDPException ex) {
        // A null error code falls back to GENERAL_ERROR, so the response always carries a code.
        Integer code = ex.getErrorCode() == null ? B2bCodes.ErrorCodes.GENERAL_ERROR : ex.getErrorCode();
        NDPLogger.error("Request failed with code " + code, ex);
        return new ResponseEntity<>(new ApiResponse<>(code, getMessage(code, ex), null), HttpStatus.OK);
    }

    @ExceptionHandler(AuthenticationException.class)
    public final ResponseEntity<ApiResponse<String>> handleAuthenticationException(AuthenticationException ex) {
        // Uses the exception's own message rather than a cached text, and logs nothing.
        Integer code = B2bCodes.ErrorCodes.AUTHENTICATION_ERROR;
        return new ResponseEntity<>(new ApiResponse<>(code, ex.getMessage(), null), HttpStatus.OK);
    }

    @ExceptionHandler(Exception.class)
    public final ResponseEntity<ApiResponse<String>> handleAllExceptions(Exception ex) {
        NDPLogger.error("Request failed", ex);
        Integer code = B2bCodes.ErrorCodes.GENERAL_ERROR;
        // Passes no exception to getMessage, so this reply never carries the raw exception
        // message.
        return new ResponseEntity<>(new ApiResponse<>(code, getMessage(code, null), null), HttpStatus.OK);
    }

    /** The text of a code (error or warning), else the exception's own message (NDPWarning carries one). */
    private String getMessage(Integer code, Exception ex) {
        String message = exceptionCache.getErrorMsg(code);
        if (message.isEmpty()) {
            message = exceptionCache.getWarningMsg(code);
        }
        // The exception's own message is used only when both lookups are empty and the exception
        // wraps no cause; otherwise the result may stay empty.
        if (message.isEmpty() && ex != null && ex.getMessage() != null && ex.getCause() == null) {
            message = ex.getMessage();
        }
        return message;
    }
}
