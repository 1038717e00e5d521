/*
 * Copies the fields of an ActionDetailsModel into a new UserFootprintModel. Any source value that
 * is null is skipped, so the footprint keeps its default for that field. The copying runs in one
 * try block whose failures are logged and swallowed, so the caller gets a model back, possibly
 * only partly filled.
 */
package com.vallator.ndp.b2b.user.footprint;

import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.UserFootprintModel;

import org.springframework.stereotype.Component;

/**
 * <h1>General ACTION Parser</h1>
 * class the parse any actions and give a semi-general footprint model.
 * <p>
 *
 */
@Component("GeneralActionParser")
public class GeneralActionParser implements ActionParser {

    @Override
    public UserFootprintModel parseRequest(ActionDetailsModel actionDetailsModel) throws NDPException {
        // Created before the try so that a model exists to return even when copying fails partway.
        UserFootprintModel footprintModel = new UserFootprintModel();
        try {
            NDPLogger.info("User FootPrint parseRequest Started");
            NDPLogger.debug("User FootPrint parseRequest Started");


            // The source IP is taken from the servlet's remote address, which is the immediate
            // peer of the connection.
            if (actionDetailsModel.getRequest() != null)
                footprintModel.setSrcIP(actionDetailsModel.getRequest().getRemoteAddr());
            //set response string
            if (actionDetailsModel.getApiResponse() != null) {
                // String.valueOf turns a null payload into the text "null" rather than skipping
                // the field.
                footprintModel.setResponseString(String.valueOf(actionDetailsModel.getApiResponse().getResponsePayload()));
                footprintModel.setStatus(actionDetailsModel.getApiResponse().getStatus());
                footprintModel.setStatusMsg(actionDetailsModel.getApiResponse().getStatusMessage());

            }
            //set request string
            if (actionDetailsModel.getBodyRequest() != null && actionDetailsModel.getBodyRequest().getRequest() != null)
                footprintModel.setRequestString(actionDetailsModel.getBodyRequest().getRequest().toString());
            // Unlike the status fields, user id, action and module are copied one by one with
            // separate null checks.
            if (actionDetailsModel.getUserId() != null)
                footprintModel.setUserID(actionDetailsModel.getUserId());
            if (actionDetailsModel.getAction() != null)
                footprintModel.setAction(actionDetailsModel.getAction());
            if (actionDetailsModel.getActionMoudle() != null)
                footprintModel.setActionModule(actionDetailsModel.getActionMoudle());
            // response time
            footprintModel.setResponseTime(actionDetailsModel.getResponseTime());


        } catch (Exception e) {
            // The failure is written at info, debug-error and error levels. Fields set before the
            // exception are kept.
            NDPLogger.info("User FootPrint parseRequest ended with exception");
            NDPLogger.debugError("User FootPrint parseRequest ended with exception ex : " + e.getMessage());
            NDPLogger.error("User FootPrint parseRequest ended with exception ex : " + e.getMessage(), e);
        }

        NDPLogger.info("User FootPrint parseRequest ended ");
        // Returned whether or not copying threw, so the caller never receives null from this
        // method.
        return footprintModel;
    }
}
