/*
 * Exposes POST endpoints under /b2bApi//user to get, list, create, update and delete user
 * accounts, change the caller's password, list LDAP usernames, and list and approve signup
 * requests. Most handlers strip "Bearer " from the body's authorization field, read the entityId,
 * userId and roleId claims, and ask B2bUtils for an access level. They then call UserValidator
 * with those values. Results are wrapped in an ApiResponse with code 0 and HTTP 200. The LDAP and
 * signup-list handlers read no token. The approve handler gets the caller's id through
 * JwtTokenUtil's helper methods.
 */
package com.vallator.ndp.b2b.controller;

import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.request.UserRequestModel;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.b2b.security.JwtTokenUtil;
import com.vallator.ndp.b2b.utils.B2bUtils;
import com.vallator.ndp.b2b.validator.UserValidator;
import com.vallator.ndp.common.defines.Defines;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.UserAccountModel;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/b2bApi//user")
public class UserController {

    private ApplicationContext applicationContext;

    private JwtTokenUtil jwtTokenUtil;

    private UserValidator userValidator;

    private B2bUtils b2bUtils;


    /**
     * Dependencies are injected once through this constructor and kept in private fields for all
     * handlers.
     */
    @Autowired
    public UserController(ApplicationContext applicationContext, JwtTokenUtil jwtTokenUtil, UserValidator userValidator, B2bUtils b2bUtils) {
        this.applicationContext = applicationContext;
        this.jwtTokenUtil = jwtTokenUtil;
        this.userValidator = userValidator;
        this.b2bUtils = b2bUtils;
    }


    @PostMapping("/get")
    public ResponseEntity<ApiResponse<UserAccountModel>> get(HttpServletRequest request, @RequestBody ApiRequest<Integer> apiRequest) throws NDPException, Exception {
        NDPLogger.info("UserController.get() Started.");
        // String.replace removes every "Bearer " occurrence. A null authorization field throws
        // NullPointerException before any validator call.
        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId = ((Integer) map.get("entityId"));
        Integer userId = ((Integer) map.get("userId"));
        Integer roleId = ((Integer) map.get("roleId"));

        // The access level is derived from the servlet request and the caller's roleId, and it is
        // passed on so the validator can scope the lookup.
        Integer accessLevel = b2bUtils.getAccessLevel(request, roleId);
        Integer userToGetId = apiRequest.getRequest();
        // The argument order is target user id, then entityId, userId and accessLevel. This order
        // is shared by create, update and delete below.
        UserAccountModel user = userValidator.get(userToGetId, entityId, userId, accessLevel);
        // User responses carry an empty second text, where the SMSC controller passes "done".
        ApiResponse<UserAccountModel> apiResponse = new ApiResponse<>(0, "", "done");
        apiResponse.setResponsePayload(user);
        NDPLogger.info("UserController.get() Ended.");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }


    @PostMapping("/list")
    public ResponseEntity<ApiResponse<List<UserAccountModel>>> list(HttpServletRequest request, @RequestBody ApiRequest apiRequest) throws NDPException {
        NDPLogger.info("UserController.list() Started.");
        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId = ((Integer) map.get("entityId"));
        Integer userId = ((Integer) map.get("userId"));
        Integer roleId = ((Integer) map.get("roleId"));

        Integer accessLevel = b2bUtils.getAccessLevel(request, roleId);
        // UserValidator.getAll takes entityId before userId, the reverse of
        // SmsAccountValidator.getAll.
        List<UserAccountModel> users = userValidator.getAll(entityId, userId, accessLevel);
        ApiResponse<List<UserAccountModel>> apiResponse = new ApiResponse<>(0, "", "done");
        apiResponse.setResponsePayload(users);
        NDPLogger.info("UserController.list() Ended.");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }

    @PostMapping("/listldap")
    public ResponseEntity<ApiResponse<List<String>>> listLdapUsers(@RequestBody ApiRequest request) throws NDPException {
        NDPLogger.info("UserController.list() Started.");
        List<String> users = userValidator.listLdapUsersValidator();
        ApiResponse<List<String>> apiResponse = new ApiResponse<>(0, "", "done");
        apiResponse.setResponsePayload(users);
        NDPLogger.info("UserController.list() Ended.");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }


    @PostMapping("/create")
    public ResponseEntity create(HttpServletRequest request, @RequestBody ApiRequest<UserAccountModel> apiRequest) throws NDPException {
        NDPLogger.info("UserController.create() Started.");
        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId = ((Integer) map.get("entityId"));
        Integer userId = ((Integer) map.get("userId"));
        Integer roleId = ((Integer) map.get("roleId"));
        Integer accessLevel = b2bUtils.getAccessLevel(request, roleId);
        UserAccountModel userToCreate = apiRequest.getRequest();
        // The validator returns the new user's id as an int, which is autoboxed into the response
        // payload.
        int id = userValidator.create(userToCreate, entityId, userId, accessLevel);
        ApiResponse<Integer> apiResponse = new ApiResponse<>(0, "", "done");
        apiResponse.setResponsePayload(id);
        // The username in the message comes from the submitted model, for example "User [jdoe]
        // created".
        apiResponse.getExtraInfo().add("User [" + apiRequest.getRequest().getUserName() + "] created");
        NDPLogger.info("UserController.create() Ended.");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }

    @PostMapping("/update")
    public ResponseEntity<ApiResponse<Integer>> update(HttpServletRequest request, @RequestBody ApiRequest<UserAccountModel> apiRequest) throws NDPException, Exception {
        NDPLogger.info("UserController.update() Started.");
        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId = ((Integer) map.get("entityId"));
        Integer userId = ((Integer) map.get("userId"));
        Integer roleId = ((Integer) map.get("roleId"));
        Integer accessLevel = b2bUtils.getAccessLevel(request, roleId);
        UserAccountModel userToUpdate = apiRequest.getRequest();
        // The returned Integer id becomes the payload, and the message echoes the username from
        // the request body.
        Integer id = userValidator.update(userToUpdate, entityId, userId, accessLevel);
        ApiResponse<Integer> apiResponse = new ApiResponse<>(0, "", "done");
        apiResponse.setResponsePayload(id);
        apiResponse.getExtraInfo().add("User [" + apiRequest.getRequest().getUserName() + "] updated");
        NDPLogger.info("UserController.update() Ended.");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }

    /**
     * The target account is always the token's userId, so the body only supplies the new password
     * string. No access level is computed.
     */
    @PostMapping("/updatepassword")
    public ResponseEntity<ApiResponse<Integer>> updatePassword(@RequestBody ApiRequest<String> request) throws NDPException {
        NDPLogger.info("UserController.updatePassword() Started.");
        String authToken = request.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> tokendata = jwtTokenUtil.extractDataFromToken(authToken);
        Integer userId = ((Integer) tokendata.get("userId"));
        String password = request.getRequest();
        Integer id = userValidator.updatePassword(userId, password);
        ApiResponse<Integer> apiResponse = new ApiResponse<>(0, "", "done");
        apiResponse.setResponsePayload(id);
        apiResponse.getExtraInfo().add("Password updated");
        NDPLogger.info("UserController.updatePassword() Ended.");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }


    @PostMapping("/delete")
    public ResponseEntity delete(HttpServletRequest request, @RequestBody ApiRequest<Integer> apiRequest) throws NDPException {
        NDPLogger.info("UserController.delete() Started.");
        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId = ((Integer) map.get("entityId"));
        Integer userId = ((Integer) map.get("userId"));
        Integer roleId = ((Integer) map.get("roleId"));
        Integer accessLevel = b2bUtils.getAccessLevel(request, roleId);
        Integer userToDeleteId = apiRequest.getRequest();
        // The id returned by the validator, not the requested id, is sent back as the payload.
        Integer id = userValidator.delete(userToDeleteId, entityId, userId, accessLevel);
        ApiResponse<Integer> apiResponse = new ApiResponse<>(0, "", "done");
        apiResponse.setResponsePayload(id);
        apiResponse.getExtraInfo().add("User deleted");
        NDPLogger.info("UserController.delete() Ended.");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }

    @PostMapping("/signupRequests")
    public ResponseEntity requestsList(@RequestBody ApiRequest<UserRequestModel> request) throws NDPException {
        NDPLogger.info("UserController.requestsList() started");
        List<UserAccountModel> users = userValidator.signUpRequestsValidator();
        ApiResponse<List<UserAccountModel>> apiResponse = new ApiResponse<>(0, "", "done");
        apiResponse.setResponsePayload(users);
        NDPLogger.info("UserController.requestsList() ended");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }

    @PostMapping("/approve")
    public ResponseEntity approve(@RequestBody ApiRequest<UserRequestModel> apiRequest) throws NDPException {
        NDPLogger.info("approve Started");
        // The caller's id is obtained through JwtTokenUtil's own token-extraction helpers rather
        // than by stripping "Bearer " inline. It is recorded by the validator as the approver.
        Integer userId = jwtTokenUtil.getUserIdFromToken(jwtTokenUtil.getTokenFromRequest(apiRequest));
        int result = userValidator.approve(apiRequest.getRequest(), userId);
        String statusMessage;
        // The approval runs first. Only a signupStatus equal to APPROVED yields "Approved", and
        // every other value yields "Rejected", giving for example "User [jdoe] has been Rejected".
        // A null signupStatus throws NullPointerException after the approval has already run.
        if (apiRequest.getRequest().getSignupStatus().equals(Defines.APPROVE_SIGNUP_STATUS.APPROVED)) {
            statusMessage = "Approved";
        } else {
            statusMessage = "Rejected";
        }
        // Unlike the other handlers, the chosen status word is placed in the second constructor
        // argument.
        ApiResponse<Integer> apiResponse = new ApiResponse<>(0, statusMessage, "done");
        apiResponse.setResponsePayload(result);
        apiResponse.getExtraInfo().add("User [" + apiRequest.getRequest().getUserName() + "] has been " + statusMessage);
        NDPLogger.info("approve Ended");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }

}
