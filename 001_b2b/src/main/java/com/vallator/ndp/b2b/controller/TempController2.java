/*
 * Serves one POST endpoint that runs TempValidator.validate(), reads the roleId claim from the
 * token and returns a fixed test response. While doing so it records a user footprint. The elapsed
 * time is bundled with the request, body and response into an ActionDetailsModel, which
 * GeneralActionParser turns into a UserFootprintModel. That model is then enqueued on FootprintQ.
 */
package com.vallator.ndp.b2b.controller;

import com.vallator.ndp.b2b.app.AppInit;
import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.b2b.security.JwtTokenUtil;
import com.vallator.ndp.b2b.user.footprint.ActionDetailsModel;
import com.vallator.ndp.b2b.user.footprint.FootprintQ;
import com.vallator.ndp.b2b.user.footprint.GeneralActionParser;
import com.vallator.ndp.b2b.user.footprint.ResponseListActionParser;
import com.vallator.ndp.b2b.validator.TempValidator;
import com.vallator.ndp.common.cache.ExceptionCache;
import com.vallator.ndp.common.models.UserFootprintModel;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class TempController2 {
    @Autowired
    TempValidator tempValidator;

    @Autowired
    FootprintQ footprintQ;

    @Autowired
    GeneralActionParser generalActionParser;

    @Autowired
    ResponseListActionParser responseListActionParser;

    @Autowired
    AppInit appInit;

    @Autowired
    JwtTokenUtil jwtTokenUtil;

    @Autowired
    ExceptionCache cache;


    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/b2bApi//get", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public ApiResponse<String> getTemp(HttpServletRequest request, @RequestBody ApiRequest model) throws Exception {
        // The timing window covers validation and token decoding only. It closes before the
        // response is built, so building the response is not counted.
        long startTime = System.currentTimeMillis();
        tempValidator.validate();
        String uri = request.getRequestURI();
        // The authorization value is passed to the token utility as-is, without removing a "Bearer
        // " prefix. Unboxing into int throws NullPointerException if the roleId claim is absent.
        int roleId = (Integer) jwtTokenUtil.extractDataFromToken(model.getAuthorization()).get("roleId");

        long endTime = System.currentTimeMillis();
        String action = "";
        String actionModule = "";
        // The response time is the difference in milliseconds, for example 1042 - 1000 = 42.
        long responseTime = endTime - startTime;
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setResponsePayload("test");
        apiResponse.setStatusMessage("test124");
        apiResponse.setStatus(120);
        // The response is fully populated before this point, so the footprint captures payload
        // "test", message "test124" and status 120.
        ActionDetailsModel details = new ActionDetailsModel(model, request, apiResponse, 1, actionModule, actionModule, responseTime);
        UserFootprintModel footprintModel = generalActionParser.parseRequest(details);
        // The footprint is enqueued on the request thread just before returning, so a failure in
        // parsing or enqueueing prevents the response.
        footprintQ.enqueue(footprintModel);
        return apiResponse;
    }
}
