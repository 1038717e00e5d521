/*
 * Exposes list, get, create, update and delete operations on application profiles as POST
 * endpoints. Each handler strips the Bearer prefix from the authorization string inside the
 * request body and decodes the token into entity, user and role ids. It then hands the work to
 * AppProfileValidator. The response is an ApiResponse taken from the application context, filled
 * with status 0 and the validator's payload, plus a message naming the profile for write
 * operations.
 */
package com.vallator.ndp.b2b.controller;

import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.b2b.security.JwtTokenUtil;
import com.vallator.ndp.b2b.utils.B2bUtils;
import com.vallator.ndp.b2b.validator.AppProfileValidator;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmAppProfileModel;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/b2bApi//appprofile")
public class AppProfileController implements ControllerInterface<AdmAppProfileModel> {

    @Autowired
    JwtTokenUtil jwtTokenUtil;
    @Autowired
    ApplicationContext context;
    @Autowired
    AppProfileValidator appProfileValidator;
    @Autowired
    B2bUtils b2bUtils;

    @Override
    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/list", method = RequestMethod.POST)
    public @ResponseBody
    ResponseEntity<ApiResponse> list(HttpServletRequest request, @RequestBody ApiRequest<AdmAppProfileModel> apiRequest)
            throws Exception, NDPException {
        NDPLogger.info("List App Profiles Started");
        // The token travels in the JSON body, not in an HTTP header. replace removes every
        // occurrence of the prefix, not just a leading one, and a null authorization throws before
        // any work is done.
        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        // A claim of another type makes the Integer casts below throw ClassCastException, while a
        // missing claim simply yields null.
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId = (Integer) map.get("entityId");
        Integer userId = (Integer) map.get("userId");
        Integer roleId = (Integer) map.get("roleId");
        // The access level comes from the role and the incoming request. It is passed to the
        // validator together with the entity and user ids to decide which profiles the list
        // contains.
        Integer accessLevel = b2bUtils.getAccessLevel(request, roleId);

        // The payload type differs per handler, so the raw ApiResponse bean is assigned to a typed
        // variable through an unchecked conversion.
        ApiResponse<List<AdmAppProfileModel>> response = context.getBean(ApiResponse.class);
        response.setResponsePayload(appProfileValidator.list(entityId, userId, accessLevel));
        // Status 0 marks success; failures leave this method as exceptions from token decoding or
        // from the validator.
        response.setStatus(0);
        response.setStatusMessage("Success");
        NDPLogger.info("List App Profiles Finished");
        // On the success path the HTTP status is 200, and clients read the outcome from the status
        // field in the body.
        return new ResponseEntity(response, HttpStatus.OK);
    }

    @Override
    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/get", method = RequestMethod.POST)
    public @ResponseBody
    ResponseEntity<ApiResponse> get(HttpServletRequest request, @RequestBody ApiRequest<AdmAppProfileModel> apiRequest)
            throws Exception, NDPException {
        NDPLogger.info("Get App Profile Started");
        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId = (Integer) map.get("entityId");
        Integer userId = (Integer) map.get("userId");
        Integer roleId = (Integer) map.get("roleId");
        Integer accessLevel = 3;
        // The profile to fetch is identified only by the id in the request model.
        Integer profileId = apiRequest.getRequest().getAppProfileId();
        ApiResponse<AdmAppProfileModel> response = context.getBean(ApiResponse.class);
        response.setResponsePayload(appProfileValidator.get(profileId, entityId, userId, accessLevel));
        response.setStatus(0);
        response.setStatusMessage("Success");
        NDPLogger.info("Get App Profile Finished");
        return new ResponseEntity(response, HttpStatus.OK);
    }

    @Override
    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/create", method = RequestMethod.POST)
    public @ResponseBody
    ResponseEntity<ApiResponse> create(HttpServletRequest request, @RequestBody ApiRequest<AdmAppProfileModel> apiRequest)
            throws Exception, NDPException {
        NDPLogger.info("Create App Profile Started");
        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId = (Integer) map.get("entityId");
        Integer userId = (Integer) map.get("userId");
        Integer roleId = (Integer) map.get("roleId");
        Integer accessLevel = b2bUtils.getAccessLevel(request, roleId);

        ApiResponse<Integer> response = context.getBean(ApiResponse.class);
        // The creator is stamped from the token's user id before the model reaches the validator,
        // overwriting whatever the client sent.
        apiRequest.getRequest().setCreatedBy(userId);
        response.setResponsePayload(appProfileValidator.create(apiRequest.getRequest()));
        response.setStatus(0);
        // The confirmation text echoes the profile name from the request body, not a value read
        // back after saving.
        response.getExtraInfo().add("Profile ["+apiRequest.getRequest().getAppProfileName()+"] created successfully ");
        NDPLogger.info("Create  App Profile Finished");
        return new ResponseEntity(response, HttpStatus.OK);
    }

    @Override
    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public @ResponseBody
    ResponseEntity<ApiResponse> update(HttpServletRequest request, @RequestBody ApiRequest<AdmAppProfileModel> apiRequest)
            throws Exception, NDPException {
        NDPLogger.info("update App Profile Started");
        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId = (Integer) map.get("entityId");
        Integer userId = (Integer) map.get("userId");
        Integer roleId = (Integer) map.get("roleId");
        Integer accessLevel = b2bUtils.getAccessLevel(request, roleId);

        ApiResponse<Integer> response = context.getBean(ApiResponse.class);
        // As in create, the editor id comes from the token rather than from the request body.
        apiRequest.getRequest().setUpdatedBy(userId);
        response.setResponsePayload(appProfileValidator.update(apiRequest.getRequest()));
        response.setStatus(0);
        response.getExtraInfo().add("Profile ["+apiRequest.getRequest().getAppProfileName()+"] updated successfully ");
        NDPLogger.info("Update App Profile Finished");
        return new ResponseEntity(response, HttpStatus.OK);
    }

    @Override
    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public @ResponseBody
    ResponseEntity<ApiResponse> delete(HttpServletRequest request, @RequestBody ApiRequest<AdmAppProfileModel> apiRequest)
            throws Exception, NDPException {
        NDPLogger.info("update App Profile Started");
        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId = (Integer) map.get("entityId");
        Integer userId = (Integer) map.get("userId");
        Integer roleId = (Integer) map.get("roleId");
        Integer accessLevel = b2bUtils.getAccessLevel(request, roleId);

        ApiResponse<Integer> response = context.getBean(ApiResponse.class);
        // The boolean result of delete is reported as 1 when the validator returns true and as 0
        // otherwise.
        response.setResponsePayload(appProfileValidator.delete(apiRequest.getRequest()) ? 1 : 0);
        response.setStatus(0);
        response.getExtraInfo().add("Profile ["+apiRequest.getRequest().getAppProfileName()+"] deleted ");
        NDPLogger.info("Update App Profile Finished");
        return new ResponseEntity(response, HttpStatus.OK);
    }
}
