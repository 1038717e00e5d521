/*
 * Exposes POST endpoints under /b2bApi//smscaccounts that list, fetch, create, update and delete
 * SMSC accounts. Each handler hands the work to SmsAccountValidator and wraps the result in an
 * ApiResponse returned with HTTP 200. The list, get and create handlers first strip "Bearer " from
 * the authorization field in the JSON body, decode it with JwtTokenUtil and read the entityId,
 * userId and roleId claims. The update and delete handlers pass only the request payload to the
 * validator. Failures leave the handler as NDPException.
 */
package com.vallator.ndp.b2b.controller;

import com.vallator.ndp.b2b.model.SmscAccountModel;
import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.b2b.security.JwtTokenUtil;
import com.vallator.ndp.b2b.utils.B2bUtils;
import com.vallator.ndp.b2b.validator.SmsAccountValidator;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SmscAccountController {
    @Autowired
    JwtTokenUtil jwtTokenUtil;

    @Autowired
    SmsAccountValidator accountValidator;

    @Autowired
    B2bUtils b2bUtils;

    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/b2bApi//smscaccounts/list", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public ResponseEntity<ApiResponse<List<SmscAccountModel>>> getAllAccount(HttpServletRequest httpServletRequest, @RequestBody ApiRequest apiRequest) throws NDPException {
        NDPLogger.info("Listing SMSC Accounts START");
        Integer accessLevel;
        // The token is read from the request body, not from an HTTP header. String.replace removes
        // every occurrence, so "Bearer abc" becomes "abc". A null authorization field throws
        // NullPointerException here.
        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        // These casts assume the claims are stored as Integer. A missing claim yields null, and a
        // claim of another type throws ClassCastException.
        Integer entityId = ((Integer) map.get("entityId"));
        Integer userId = ((Integer) map.get("userId"));
        Integer roleId = ((Integer) map.get("roleId"));

        // The access level comes from the servlet request together with the caller's role, and it
        // scopes what the validator returns.
        accessLevel = b2bUtils.getAccessLevel(httpServletRequest, roleId);
        // SmsAccountValidator.getAll takes userId before entityId, while get below takes entityId
        // before userId, so keep the argument order when editing either call.
        List<SmscAccountModel> smscAccount = accountValidator.getAll(userId, entityId, accessLevel);

        // This is the success envelope every handler here returns: code 0 and "done" texts. The
        // raw type lets either a list or a single model be set as payload.
        ApiResponse apiResponse = new ApiResponse<>(0, "done", "done");
        apiResponse.setResponsePayload(smscAccount);
        NDPLogger.info("Listing SMSC Accounts END");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }


    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/b2bApi//smscaccounts/get", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public ResponseEntity<ApiResponse<SmscAccountModel>> getSmscAccountById(HttpServletRequest httpServletRequest, @RequestBody ApiRequest<Integer> apiRequest) throws NDPException {
        NDPLogger.info("GET SMSC Account START");
        Integer accessLevel;
        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId = ((Integer) map.get("entityId"));
        Integer userId = ((Integer) map.get("userId"));
        Integer roleId = ((Integer) map.get("roleId"));
        // The access level is fixed at 3 here rather than computed from the role through B2bUtils,
        // as the list handler does.
        accessLevel = 3;

        // The argument order is the account id from the body, then entityId, userId and the fixed
        // access level.
        SmscAccountModel smscAccount = accountValidator.get(apiRequest.getRequest(), entityId, userId, accessLevel);

        ApiResponse apiResponse = new ApiResponse<>(0, "done", "done");
        apiResponse.setResponsePayload(smscAccount);
        NDPLogger.info("GET SMSC Account END");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }

    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/b2bApi//smscaccounts/create", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public ResponseEntity<ApiResponse<String>> insertAccount(HttpServletRequest httpServletRequest, @RequestBody ApiRequest<SmscAccountModel> apiRequest) throws NDPException {
        String authToken = apiRequest.getAuthorization().replace("Bearer ", "");
        HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId = ((Integer) map.get("entityId"));
        Integer userId = ((Integer) map.get("userId"));
        Integer roleId = ((Integer) map.get("roleId"));
        // createdBy and entityId are overwritten from the token claims before the insert, so any
        // values the client sent for them are replaced.
        apiRequest.getRequest().setCreatedBy(userId);
        apiRequest.getRequest().setEntityId(entityId);
        accountValidator.insert(apiRequest.getRequest());
        ApiResponse apiResponse = new ApiResponse<>(0, "done", "done");
        // The confirmation text echoes the name from the submitted model, read after the insert
        // returns, for example "Account [acc1] created".
        apiResponse.getExtraInfo().add("Account [" + apiRequest.getRequest().getName() + "] created");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }

    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/b2bApi//smscaccounts/update", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public ResponseEntity<ApiResponse<String>> editAccount(HttpServletRequest httpServletRequest, @RequestBody ApiRequest<SmscAccountModel> apiRequest) throws NDPException {
        // The update receives only the submitted model. No token claims are decoded or stamped
        // onto it in this handler.
        accountValidator.edit(apiRequest.getRequest());
        ApiResponse apiResponse = new ApiResponse<>(0, "done", "done");
        apiResponse.getExtraInfo().add("Account [" + apiRequest.getRequest().getName() + "] updated");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }

    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/b2bApi//smscaccounts/delete", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public ResponseEntity<ApiResponse<String>> deleteAccount(HttpServletRequest httpServletRequest, @RequestBody ApiRequest<Integer> apiRequest) throws NDPException {
        // The body payload is the integer id of the account to remove, and it goes to the
        // validator unchanged.
        accountValidator.delete(apiRequest.getRequest());
        ApiResponse apiResponse = new ApiResponse<>(0, "done", "done");
        apiResponse.getExtraInfo().add("Account deleted");
        return new ResponseEntity(apiResponse, HttpStatus.OK);
    }
}
