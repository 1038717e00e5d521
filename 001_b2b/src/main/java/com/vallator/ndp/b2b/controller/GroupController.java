/*
 * Exposes the group and dial endpoints under /b2bApi//groups as POST handlers that take their
 * input wrapped in an ApiRequest. The handlers for the group list, a single group, deletes, create
 * and update follow the same steps: strip the bearer prefix from the authorization field, read
 * claims through JwtTokenUtil, and derive an access level through B2bUtils. They then pass those
 * values and the payload to GroupsValidator. The dial reads pass only the payload. Every handler
 * fills an ApiResponse bean from the Spring context with the SUCCESS code, its cached message and
 * the validator's result.
 */
package com.vallator.ndp.b2b.controller;

import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.request.GroupsRequestModel;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.b2b.security.JwtTokenUtil;
import com.vallator.ndp.b2b.utils.B2bUtils;
import com.vallator.ndp.b2b.validator.GroupsValidator;
import com.vallator.ndp.common.cache.ExceptionCache;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPTokenException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmCampaignsModel;
import com.vallator.ndp.common.models.database.GroupMsisdnExportModel;
import com.vallator.ndp.common.models.database.GroupMsisdnModel;
import com.vallator.ndp.common.models.database.GroupsModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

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

@RestController
@RequestMapping("/b2bApi//groups")
public class GroupController {


    /**
     * Receives every group and dial operation, together with the caller scope the handlers unpack
     * from the token.
     */
    @Autowired
    private GroupsValidator groupsValidator;

    /**
     * Used as a factory for ApiResponse beans, so response objects come from the container rather
     * than from new.
     */
    @Autowired
    private ApplicationContext applicationContext;

    /**
     * Decodes the bearer token into a claim map, from which the handlers read entityId, userId and
     * roleId.
     */
    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    /**
     * Maps status codes to message text; each handler looks up the SUCCESS message here.
     */
    @Autowired
    private ExceptionCache exceptionCache;

    /**
     * Combines the servlet request with the roleId from the token to give the access level handed
     * to the validator.
     */
    @Autowired
    B2bUtils b2bUtils;

    /**
     * Returns the groups for the caller's entity, user and access level. The token is parsed
     * before the validator is called, so a request without an authorization field fails with a
     * NullPointerException at the replace call.
     */
    @CrossOrigin(origins = "*")
    @PostMapping("/list")
    public ResponseEntity list(HttpServletRequest request,@RequestBody ApiRequest<GroupsRequestModel> apiRequest) throws NDPTokenException, NDPException , Exception {
        NDPLogger.debug("get All Groups Started");
        // String.replace removes every occurrence of the prefix, so "Bearer abc.def" becomes
        // "abc.def", and a token sent without the prefix passes through unchanged.
        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        // The casts assume the claims were stored as Integer values: a Long or String claim throws
        // ClassCastException here, and a missing claim becomes a null that is passed on.
        Integer entityId = (Integer)map.get("entityId");
        Integer userId =(Integer) map.get("userId");
        Integer roleId =(Integer) map.get("roleId");
        // The access level is computed again for each request from both the servlet request and
        // the role, then passed to the validator along with the entity and the user.
        Integer accessLevel = b2bUtils.getAccessLevel(request,roleId);
        List<GroupsModel> rows = groupsValidator.getAll(entityId,userId,accessLevel);

        ApiResponse<List<GroupsModel>> apiResponse = applicationContext.getBean(ApiResponse.class);
        apiResponse.setStatus(B2bCodes.successCodes.SUCCESS);
        apiResponse.setStatusMessage(exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS));
        apiResponse.setResponsePayload(rows);
        NDPLogger.debug("get All Groups Ended");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }

    /**
     * Fetches one group whose id is the request payload, scoped by the same entity, user and
     * access level as /list.
     */
    @CrossOrigin(origins = "*")
    @PostMapping("/get")
    public ResponseEntity getById(HttpServletRequest request,@RequestBody ApiRequest<Integer> apiRequest) throws NDPException  {
        NDPLogger.debug("get Group By Id ="+apiRequest.getRequest());

        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId = (Integer)map.get("entityId");
        Integer userId =(Integer) map.get("userId");
        Integer roleId =(Integer) map.get("roleId");
        Integer accessLevel = b2bUtils.getAccessLevel(request,roleId);

        ApiResponse<AdmCampaignsModel> response = applicationContext.getBean(ApiResponse.class);

        GroupsModel group = groupsValidator.get(apiRequest.getRequest(),entityId,userId,accessLevel);

        ApiResponse<GroupsModel> apiResponse = applicationContext.getBean(ApiResponse.class);

        apiResponse.setStatus(B2bCodes.successCodes.SUCCESS);
        apiResponse.setStatusMessage(exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS));
        apiResponse.setResponsePayload(group);
        NDPLogger.debug("get Group By Id ="+apiRequest.getRequest() + " Successfully");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }
    /**
     * Returns the dials of the group whose id is the payload, in their export-model form. Unlike
     * /get, no token is read, so the validator receives only the group id.
     */
    @CrossOrigin(origins = "*")
    @PostMapping("/listDials")
    public ResponseEntity getAllDialsByGroupId(@RequestBody ApiRequest<Integer> request) throws NDPException {
        NDPLogger.debug("get Dials started");

        List<GroupMsisdnExportModel> groupMsisdnModels =  groupsValidator.getAllDialsByGroupId(request.getRequest());

        ApiResponse<List<GroupMsisdnExportModel>> apiResponse = applicationContext.getBean(ApiResponse.class);
        apiResponse.setStatus(B2bCodes.successCodes.SUCCESS);
        apiResponse.setStatusMessage(exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS));
        apiResponse.setResponsePayload(groupMsisdnModels);
        NDPLogger.debug("get Dials Successfully");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }

    /**
     * Uses the submitted GroupMsisdnModel as the search criteria and returns the matching dial
     * models. The whole payload goes to the validator, and no token is read.
     */
    @CrossOrigin(origins = "*")
    @PostMapping("/getDials")
    public ResponseEntity searchDialsByGroupId(@RequestBody ApiRequest<GroupMsisdnModel> request) throws NDPException {
        NDPLogger.debug("get Dials started");

        List<GroupMsisdnModel> groupMsisdnModels =  groupsValidator.getDialsByGroupId(request.getRequest());

        ApiResponse<List<GroupMsisdnModel>> apiResponse = applicationContext.getBean(ApiResponse.class);
        apiResponse.setStatus(B2bCodes.successCodes.SUCCESS);
        apiResponse.setStatusMessage(exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS));
        apiResponse.setResponsePayload(groupMsisdnModels);
        NDPLogger.debug("get Dials Successfully");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }
    /**
     * Deletes a dial from a group after first looking up that group with the caller's entity, user
     * and access level.
     */
    @CrossOrigin(origins = "*")
    @PostMapping("/deleteDials")
    public ResponseEntity deleteDial(HttpServletRequest request,@RequestBody ApiRequest<GroupMsisdnModel> apiRequest) throws NDPException  {

        NDPLogger.debug("delete Dial started");
        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId = (Integer)map.get("entityId");
        Integer userId =(Integer) map.get("userId");
        Integer roleId =(Integer) map.get("roleId");
        Integer accessLevel = b2bUtils.getAccessLevel(request,roleId);
        // The returned group is discarded; the call matters because any exception it raises ends
        // the method before deleteDial runs, so it must stay ahead of the delete.
        groupsValidator.get(apiRequest.getRequest().getGroupId(),entityId,userId,accessLevel);

        Integer result =  groupsValidator.deleteDial(apiRequest.getRequest());
        ApiResponse<Integer> apiResponse = applicationContext.getBean(ApiResponse.class);
        apiResponse.setStatus(B2bCodes.successCodes.SUCCESS);
        apiResponse.setStatusMessage(exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS));
        // The same success text goes into both statusMessage and extraInfo.
        apiResponse.getExtraInfo().add(exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS));
        apiResponse.setResponsePayload(result);
        NDPLogger.debug("delete Dials Successfully");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }

    /**
     * Deletes the group whose id is the payload. Here the scope values go into the delete call
     * itself instead of a separate lookup as in /deleteDials.
     */
    @CrossOrigin(origins = "*")
    @PostMapping("/delete")
    public ResponseEntity delete(HttpServletRequest request,@RequestBody ApiRequest<Integer> apiRequest) throws NDPException {
        NDPLogger.debug("delete Group By Id ="+apiRequest.getRequest());

        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId = (Integer)map.get("entityId");
        Integer userId =(Integer) map.get("userId");
        Integer roleId =(Integer) map.get("roleId");
        Integer accessLevel = b2bUtils.getAccessLevel(request,roleId);

        Integer result =  groupsValidator.delete(apiRequest.getRequest(),entityId,userId,accessLevel);
        ApiResponse<Integer> apiResponse = applicationContext.getBean(ApiResponse.class);
        apiResponse.setStatus(B2bCodes.successCodes.SUCCESS);
        apiResponse.setStatusMessage(exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS));
        apiResponse.getExtraInfo().add(exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS));
        apiResponse.setResponsePayload(result);
        NDPLogger.debug("delete Group By Id ="+apiRequest.getRequest() + " Successfully");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }

    /**
     * Returns the ApiResponse itself instead of a ResponseEntity, so Spring writes it as the body
     * with its default 200 status.
     */
    @CrossOrigin(origins = "*")
    @PostMapping("/create")
    public ApiResponse createGroup(HttpServletRequest request,@RequestBody ApiRequest<GroupsRequestModel> apiRequest) throws NDPException, IOException {

        NDPLogger.debug("create Group Started");
        ApiResponse<Integer> apiResponse = null ;
        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId = (Integer)map.get("entityId");
        Integer userId =(Integer) map.get("userId");
        Integer roleId =(Integer) map.get("roleId");
        Integer accessLevel = b2bUtils.getAccessLevel(request,roleId);

        apiResponse = applicationContext.getBean(ApiResponse.class);

        // The validator receives the whole ApiRequest rather than just its payload, plus only the
        // entityId from the token.
        Integer result = groupsValidator.create(apiRequest,entityId);

        apiResponse.setStatus(B2bCodes.successCodes.SUCCESS);
        apiResponse.setStatusMessage(exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS));
        apiResponse.getExtraInfo().add(exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS));
        apiResponse.setResponsePayload(result);
        NDPLogger.debug("create Group Ended");
        return apiResponse;
    }

    /**
     * Updates a group from the whole ApiRequest, scoped by entity, user and access level, and like
     * /create returns the ApiResponse directly.
     */
    @CrossOrigin(origins = "*")
    @PostMapping("/update")
    public ApiResponse updateGroup(HttpServletRequest request,@RequestBody ApiRequest<GroupsRequestModel> apiRequest) throws IOException, NDPException {
        NDPLogger.debug("update Group Started");
        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId = (Integer)map.get("entityId");
        Integer userId =(Integer) map.get("userId");
        Integer roleId =(Integer) map.get("roleId");
        Integer accessLevel = b2bUtils.getAccessLevel(request,roleId);

        ApiResponse<AdmCampaignsModel> response = applicationContext.getBean(ApiResponse.class);
        ApiResponse<Integer> apiResponse = applicationContext.getBean(ApiResponse.class);

        Integer result = groupsValidator.update(apiRequest,entityId,userId,accessLevel);

        apiResponse.setStatus(B2bCodes.successCodes.SUCCESS);
        apiResponse.setStatusMessage(exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS));
        // The message is built from the submitted name, so a groupName of "Sales" gives "Group
        // [Sales] updated". Because this runs after the update, the line is only added when the
        // validator returned normally.
        apiResponse.getExtraInfo().add("Group [" + apiRequest.getRequest().getGroupName() + "] updated");
        apiResponse.setResponsePayload(result);
        NDPLogger.debug("update Group Ended");
        return apiResponse;
    }
    /**
     * Returns the failed dial strings that the validator reports for the group id in the payload;
     * like the other dial reads, this handler reads no token.
     */
    @CrossOrigin(origins = "*")
    @PostMapping("/failedDials")
    public ResponseEntity getAllFailedDialsByGroupId(@RequestBody ApiRequest<Integer> request) throws NDPException {
        NDPLogger.debug("get Failed Dials started");

        List<String> failedDials =  groupsValidator.getFailedDials(request.getRequest());

        ApiResponse<List<String>> apiResponse = applicationContext.getBean(ApiResponse.class);
        apiResponse.setStatus(B2bCodes.successCodes.SUCCESS);
        apiResponse.setStatusMessage(exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS));
        apiResponse.setResponsePayload(failedDials);
        NDPLogger.debug("get Failed Dials Successfully");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }
}
