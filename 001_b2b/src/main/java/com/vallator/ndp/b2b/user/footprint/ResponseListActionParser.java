/*
 * Builds a UserFootprintModel from an ActionDetailsModel. It copies the caller's remote address,
 * the API result status and message, the request body text, the user id, the action, the module
 * and the response time. Each required part is checked in turn. A missing part throws inside the
 * try, so filling stops at that point, the catch logs it, and the partly filled model is still
 * returned instead of an exception. When the response payload is a List, only its size is
 * recorded, not its content.
 */
package com.vallator.ndp.b2b.user.footprint;

import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.UserFootprintModel;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered under the explicit bean name ResponseListActionParser, so it can be looked up by that
 * name.
 */
@Component("ResponseListActionParser")
public class ResponseListActionParser implements ActionParser {

    @Override
    public UserFootprintModel parseRequest(ActionDetailsModel actionDetailsModel) throws NDPException {

        UserFootprintModel footprintModel = new UserFootprintModel();
        try {

            NDPLogger.info("User FootPrint parseRequest Started");
            NDPLogger.debug("User FootPrint parseRequest Started");

            if (actionDetailsModel.getRequest() != null) {
                footprintModel.setSrcIP(actionDetailsModel.getRequest().getRemoteAddr());
            } else {
                throw new Exception();
            }

            if (actionDetailsModel.getApiResponse() != null) {
                // A payload that is not a List leaves the response string unset; a list of 3 items
                // gives "response size 3".
                if (actionDetailsModel.getApiResponse().getResponsePayload() instanceof List) {
                    List col = (List) actionDetailsModel.getApiResponse().getResponsePayload();
                    footprintModel.setResponseString("response size " + col.size());
                }
                footprintModel.setStatus(actionDetailsModel.getApiResponse().getStatus());
                footprintModel.setStatusMsg(actionDetailsModel.getApiResponse().getStatusMessage());
            } else {
                throw new Exception();
            }

            if (actionDetailsModel.getBodyRequest() != null) {
                footprintModel.setRequestString(actionDetailsModel.getBodyRequest().getRequest().toString());
            } else {
                throw new Exception();
            }

            if (actionDetailsModel.getUserId() != null) {
                footprintModel.setUserID(actionDetailsModel.getUserId());
            } else {
                throw new Exception();
            }

            if (actionDetailsModel.getAction() != null) {
                footprintModel.setAction(actionDetailsModel.getAction());
            } else {
                throw new Exception();
            }

            if (actionDetailsModel.getActionMoudle() != null) {
                footprintModel.setActionModule(actionDetailsModel.getActionMoudle());
            } else {
                throw new Exception();
            }

            // Reached only when every null check above has passed.
            footprintModel.setResponseTime(actionDetailsModel.getResponseTime());

        } catch (Exception e) {
            // Every failure lands here and is logged at three levels, then swallowed. This
            // includes the bare exceptions above, which carry a null message.
            NDPLogger.info("User FootPrint parseRequest ended with exception");
            NDPLogger.debugError(
                    "User FootPrint parseRequest ended with exception ex : " + e.getMessage());
            NDPLogger.error(
                    "User FootPrint parseRequest ended with exception ex : " + e.getMessage(),
                    e);
        }

        return footprintModel;
    }
}
