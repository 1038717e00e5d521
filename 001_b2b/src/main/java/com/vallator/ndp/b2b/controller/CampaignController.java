/*
 * Serves the campaign endpoints over POST. Each handler first turns the body's bearer token and
 * the servlet request into a Caller holding entity, user and access level. It then passes the
 * payload and those values to CampaignValidator or CampaignStatisticsValidator, and wraps the
 * result in a success ApiResponse with HTTP 200. No instance state is kept between requests beyond
 * the injected beans. Pause, updateStatus and statistics call CampaignValidator.get first, so any
 * exception it throws stops the request before the change or the statistics query, and
 * ControllerExceptionInterceptor answers instead.
 */
package com.vallator.ndp.b2b.controller;

import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.request.CampaignRequestModel;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.b2b.security.JwtTokenUtil;
import com.vallator.ndp.b2b.utils.B2bUtils;
import com.vallator.ndp.b2b.validator.CampaignStatisticsValidator;
import com.vallator.ndp.b2b.validator.CampaignValidator;
import com.vallator.ndp.common.cache.ExceptionCache;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmCampaignsModel;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Campaigns of the portal: CampaignValidator and CampaignStatisticsValidator behind the module "/campaign".
 */
@RestController
@RequestMapping("/b2bApi//campaign")
public class CampaignController {

    /**
     * Does the campaign work itself. Its methods take the entity and user ids in differing orders:
     * list and get take the entity first, while create, update, approve, delete and getCounts take
     * the user first. Arguments must be matched to each signature.
     */
    @Autowired
    private CampaignValidator campaignValidator;

    /**
     * Used only by statistics, after CampaignValidator.get has run for the same campaign id.
     */
    @Autowired
    private CampaignStatisticsValidator campaignStatisticsValidator;

    /**
     * Used only by ok, which asks it for an ApiResponse bean on every reply instead of
     * constructing one.
     */
    @Autowired
    private ApplicationContext applicationContext;

    /**
     * Decodes the token in caller into the map that supplies entityId, userId and roleId.
     */
    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    /**
     * Supplies the text for the SUCCESS code in ok.
     */
    @Autowired
    private ExceptionCache exceptionCache;

    /**
     * Turns the servlet request and the token's roleId into the caller's access level.
     */
    @Autowired
    B2bUtils b2bUtils;

    @CrossOrigin(origins = "*")
    @PostMapping("/list")
    public ResponseEntity list(HttpServletRequest request, @RequestBody ApiRequest apiRequest) throws Exception {
        // The raw ApiRequest payload is ignored; only the token is read, and the list is scoped by
        // the caller's entity, user and access level.
        Caller caller = caller(request, apiRequest);
        return ok(campaignValidator.list(caller.entityId, caller.userId, caller.accessLevel));
    }

    @CrossOrigin(origins = "*")
    @PostMapping("/get")
    public ResponseEntity get(HttpServletRequest request, @RequestBody ApiRequest<Integer> apiRequest) throws Exception {
        Caller caller = caller(request, apiRequest);
        // The payload is the campaign id, and whatever get returns becomes the response payload
        // unchanged.
        return ok(campaignValidator.get(apiRequest.getRequest(), caller.entityId, caller.userId, caller.accessLevel));
    }

    @CrossOrigin(origins = "*")
    @PostMapping("/create")
    public ResponseEntity create(HttpServletRequest request, @RequestBody ApiRequest<CampaignRequestModel> apiRequest) throws Exception {
        NDPLogger.debug("create Campaign Started");
        Caller caller = caller(request, apiRequest);
        // The id returned by the validator is both logged and returned as the payload.
        Integer id = campaignValidator.create(apiRequest.getRequest(), caller.userId, caller.entityId);
        NDPLogger.debug("create Campaign [" + id + "] Ended");
        // The extra-info text takes the campaign name from the request body after create returns,
        // not from what was stored.
        return ok(id, "Campaign [" + apiRequest.getRequest().getCampaignModel().getName() + "] created");
    }

    @CrossOrigin(origins = "*")
    @PostMapping("/update")
    public ResponseEntity update(HttpServletRequest request, @RequestBody ApiRequest<AdmCampaignsModel> apiRequest) throws Exception {
        Caller caller = caller(request, apiRequest);
        // The payload is whatever update returns; the name in the extra info comes from the
        // request body.
        return ok(campaignValidator.update(apiRequest.getRequest(), caller.userId, caller.entityId, caller.accessLevel),
                "Campaign [" + apiRequest.getRequest().getName() + "] updated");
    }

    @CrossOrigin(origins = "*")
    @PostMapping("/approve")
    public ResponseEntity approve(HttpServletRequest request, @RequestBody ApiRequest<AdmCampaignsModel> apiRequest) throws Exception {
        Caller caller = caller(request, apiRequest);
        // Same shape as update: the validator result is the payload, and the request's name goes
        // into the extra info.
        return ok(campaignValidator.approve(apiRequest.getRequest(), caller.userId, caller.entityId, caller.accessLevel),
                "Campaign [" + apiRequest.getRequest().getName() + "] approved");
    }

    /** Pause or resume: the campaign's new status, after the caller's object check. */
    @CrossOrigin(origins = "*")
    @PostMapping("/pause")
    public ResponseEntity pause(HttpServletRequest request, @RequestBody ApiRequest<AdmCampaignsModel> apiRequest) throws Exception {
        Caller caller = caller(request, apiRequest);
        AdmCampaignsModel campaign = apiRequest.getRequest();
        // The result is discarded; the call is there for its checks, and if it throws, pause is
        // never called.
        campaignValidator.get(campaign.getCampaignId(), caller.entityId, caller.userId, caller.accessLevel);
        // Only the id and the requested status are passed on; the other fields of the body are
        // ignored.
        campaignValidator.pause(campaign.getCampaignId(), caller.userId, campaign.getStatus());
        // Echoes the status sent in the request rather than a value read back after the change.
        return ok(campaign.getStatus());
    }

    @CrossOrigin(origins = "*")
    @PostMapping("/updateStatus")
    public ResponseEntity updateStatus(HttpServletRequest request, @RequestBody ApiRequest<AdmCampaignsModel> apiRequest) throws Exception {
        Caller caller = caller(request, apiRequest);
        AdmCampaignsModel campaign = apiRequest.getRequest();
        // Same guard as in pause, run before updateStatus receives the whole request model.
        campaignValidator.get(campaign.getCampaignId(), caller.entityId, caller.userId, caller.accessLevel);
        campaignValidator.updateStatus(campaign);
        // Again the requested status is echoed, not re-read.
        return ok(campaign.getStatus());
    }

    @CrossOrigin(origins = "*")
    @PostMapping("/delete")
    public ResponseEntity delete(HttpServletRequest request, @RequestBody ApiRequest<Integer> apiRequest) throws Exception {
        Caller caller = caller(request, apiRequest);
        // The payload is the campaign id, which is also quoted in the extra info; for example, id
        // 42 gives "Campaign with ID [42] deleted".
        return ok(campaignValidator.delete(apiRequest.getRequest(), caller.userId, caller.entityId, caller.accessLevel),
                "Campaign with ID [" + apiRequest.getRequest() + "] deleted");
    }

    /** Number of campaigns per status. */
    @CrossOrigin(origins = "*")
    @PostMapping("/counts")
    public ResponseEntity counts(HttpServletRequest request, @RequestBody ApiRequest apiRequest) throws Exception {
        Caller caller = caller(request, apiRequest);
        // As with list, only the token matters here.
        return ok(campaignValidator.getCounts(caller.userId, caller.entityId, caller.accessLevel));
    }

    @CrossOrigin(origins = "*")
    @PostMapping("/statistics")
    public ResponseEntity statistics(HttpServletRequest request, @RequestBody ApiRequest<Integer> apiRequest) throws Exception {
        Caller caller = caller(request, apiRequest);
        // Runs the same checks as get on the requested id before the statistics query; its result
        // is not used.
        campaignValidator.get(apiRequest.getRequest(), caller.entityId, caller.userId, caller.accessLevel);
        return ok(campaignStatisticsValidator.getStat(apiRequest.getRequest(), caller.entityId, caller.userId, caller.accessLevel));
    }

    /**
     * Reads the token from the body's authorization field, not from an HTTP header. Every
     * occurrence of "Bearer " is removed, so "Bearer abc" becomes "abc", and a token without the
     * prefix passes through unchanged. A null authorization throws NullPointerException here,
     * which the interceptor answers with the general error. A missing claim leaves a null id, and
     * a claim of another type fails the Integer cast.
     */
    private Caller caller(HttpServletRequest request, ApiRequest<?> apiRequest) throws Exception {
        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        Caller caller = new Caller();
        caller.entityId = (Integer) map.get("entityId");
        caller.userId = (Integer) map.get("userId");
        // The access level depends on both the role from the token and the servlet request.
        caller.accessLevel = b2bUtils.getAccessLevel(request, (Integer) map.get("roleId"));
        return caller;
    }

    /**
     * Always reports SUCCESS with HTTP 200. The payload is set as given, null included, and each
     * extraInfo string is appended in order, so a call with no extras adds nothing.
     */
    private ResponseEntity ok(Object payload, String... extraInfo) {
        ApiResponse<Object> apiResponse = applicationContext.getBean(ApiResponse.class);
        apiResponse.setStatus(B2bCodes.successCodes.SUCCESS);
        apiResponse.setStatusMessage(exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS));
        for (String info : extraInfo) {
            apiResponse.getExtraInfo().add(info);
        }
        apiResponse.setResponsePayload(payload);
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }

    /**
     * Per-request holder for the three values read from the token; caller creates a new one each
     * time.
     */
    private static class Caller {
        Integer entityId;
        Integer userId;
        Integer accessLevel;
    }
}
