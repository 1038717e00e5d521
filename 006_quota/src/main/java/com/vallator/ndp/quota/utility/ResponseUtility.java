/*
 * Turns an integer result code into a WsResponse carrying the matching message, always sent with
 * HTTP 200.
 */
package com.vallator.ndp.quota.utility;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.WsResponse;
import com.vallator.ndp.quota.defines.WsDefines;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class ResponseUtility {
        
    public static ResponseEntity<WsResponse<Integer>> wrapInteger(Integer rawResponse) {
        
        NDPLogger.info("Wrapping response[" + rawResponse + "]");

        // The code is used straight as an index, so code 2 gets RESPONSE_MESSAGES[2]. A null code
        // or an out-of-range code throws.
        WsResponse<Integer> wsResponse = new WsResponse<>(rawResponse, WsDefines.RESPONSE_MESSAGES[rawResponse], null);
        ResponseEntity<WsResponse<Integer>> response = new ResponseEntity<>(wsResponse, HttpStatus.OK);

        return response;
    }
}
