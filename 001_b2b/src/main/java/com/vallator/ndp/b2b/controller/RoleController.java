/*
 * Exposes role management over POST endpoints: create, edit, delete, list and fetch one. Handlers
 * that need the caller's identity strip the "Bearer " prefix from the authorization field of the
 * request body and decode it with JwtTokenUtil into a claim map. They read userId, entityId and
 * roleId from that map as Integers. The list handler turns roleId into an access level through
 * B2bUtils before calling RoleValidator. Each response is an ApiResponse with the SUCCESS code and
 * its cached message, plus the role data or a note in extraInfo.
 */
package com.vallator.ndp.b2b.controller;

import com.vallator.ndp.b2b.model.RoleModel;
import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.b2b.security.JwtTokenUtil;
import com.vallator.ndp.b2b.utils.B2bUtils;
import com.vallator.ndp.b2b.validator.RoleValidator;
import com.vallator.ndp.common.cache.ExceptionCache;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPValidationException;
import com.vallator.ndp.common.logger.NDPLogger;

import java.util.Collection;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Each handler here is annotated to accept cross-origin calls from any origin and to produce JSON.
 */
@RestController
@RequestMapping("/b2bApi//roles")
public class RoleController {


    @Autowired
    private RoleValidator roleValidator;

    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    @Autowired
    private ExceptionCache  exceptionCache;

    @Autowired
    B2bUtils b2bUtils;

    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/insertrole", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public ResponseEntity<ApiResponse<Integer>> insertRole(HttpServletRequest request, @RequestBody ApiRequest<RoleModel> apiRequest) throws Exception, NDPException, NDPValidationException {
        // The full role model is written at both info and debug level, so its toString output ends
        // up in the logs.
        NDPLogger.info("receiving Request "+apiRequest.getRequest().toString());
        NDPLogger.debug("receiving Request "+apiRequest.getRequest().toString());

        // The token is taken from the JSON body, not an HTTP header. replace removes every
        // occurrence of "Bearer ", and a null authorization field makes this line throw
        // NullPointerException.
        String authToken=apiRequest.getAuthorization().replace("Bearer ","");
        HashMap<String,Object> tokendata=jwtTokenUtil.extractDataFromToken(authToken);
        // The claim must decode to an Integer or the cast throws ClassCastException. A missing
        // claim yields null, which is passed on to the validator as is.
        Integer userID=(Integer) tokendata.get("userId");

        // The validator returns the new role's id, which becomes the response payload; the
        // creating user's id is passed alongside the model.
        Integer insertedId= roleValidator.insert(apiRequest.getRequest(),userID);
        ApiResponse apiResponse = new ApiResponse(B2bCodes.successCodes.SUCCESS.intValue(), exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS), insertedId);

        // The note echoes the label sent in the request body.
        apiResponse.getExtraInfo().add("Role [" + apiRequest.getRequest().getLabel() + "] created");

        return new ResponseEntity(apiResponse,HttpStatus.OK);
    }

    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/editrole", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public ResponseEntity<ApiResponse<String>> editRole(HttpServletRequest request, @RequestBody ApiRequest<RoleModel> apiRequest) throws Exception, NDPException, NDPValidationException {
        NDPLogger.info("receiving Request "+apiRequest.getRequest().toString());
        NDPLogger.debug("receiving Request "+apiRequest.getRequest().toString());

        String authToken=apiRequest.getAuthorization().replace("Bearer ","");
        HashMap<String,Object> tokendata=jwtTokenUtil.extractDataFromToken(authToken);
        Integer userID=(Integer) tokendata.get("userId");

        roleValidator.edit(apiRequest.getRequest(),userID);
        // Unlike insert, the payload is null; only the extraInfo note reports which role changed.
        ApiResponse apiResponse = new ApiResponse(B2bCodes.successCodes.SUCCESS.intValue(), exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS), null);
        apiResponse.getExtraInfo().add("Role [" + apiRequest.getRequest().getLabel() + "] updated");
        return new ResponseEntity(apiResponse,HttpStatus.OK);
    }

    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/deleterole", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public ResponseEntity<ApiResponse<String>> deleteRole(HttpServletRequest request, @RequestBody ApiRequest<Integer> apiRequest) throws NDPException, NDPValidationException, Exception {

        NDPLogger.info("receiving Request "+apiRequest.getRequest());
        NDPLogger.debug("receiving Request "+apiRequest.getRequest());

        // The body is just the role id, and it is passed to the validator without any token data.
        roleValidator.delete(apiRequest.getRequest());
        ApiResponse apiResponse = new ApiResponse(B2bCodes.successCodes.SUCCESS.intValue(), exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS), null);
        apiResponse.getExtraInfo().add("Role deleted!");
        return new ResponseEntity(apiResponse,HttpStatus.OK);
    }

    @CrossOrigin(origins = "*")
    @RequestMapping(value= "/getrole", method = RequestMethod.POST,produces =MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public ResponseEntity<ApiResponse<String>> getroles(HttpServletRequest request,@RequestBody ApiRequest<Integer> apiRequest) throws NDPException, NDPValidationException, Exception {
        NDPLogger.info("Receiving Request");

        String authToken=apiRequest.getAuthorization().replace("Bearer ","");
        HashMap<String,Object> map=jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId=(Integer) map.get("entityId");
        Integer userId=(Integer)map.get("userId");
        Integer roleId=(Integer)map.get("roleId");
        // getAccessLevel receives both the servlet request and the roleId claim. Its result is
        // passed to getAll along with the entity and user ids.
        Integer accessLevel = b2bUtils.getAccessLevel(request,roleId);

        Collection<RoleModel> roles= roleValidator.getAll(entityId,userId,accessLevel);
        // The collection becomes the payload although the declared type parameter is String; the
        // raw ApiResponse and ResponseEntity types let this compile.
        ApiResponse apiResponse = new ApiResponse(B2bCodes.successCodes.SUCCESS.intValue(), exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS),roles);
        return new ResponseEntity(apiResponse,HttpStatus.OK);
    }

    @CrossOrigin(origins = "*")
    @RequestMapping(value= "/getonerole", method = RequestMethod.POST,produces =MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public ResponseEntity<ApiResponse<RoleModel>> getRole(HttpServletRequest request,@RequestBody ApiRequest<Integer> apiRequest) throws NDPException, NDPValidationException, Exception {
        NDPLogger.info("Receiving Request");

        String authToken=apiRequest.getAuthorization().replace("Bearer ","");
        HashMap<String,Object> map=jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId=(Integer) map.get("entityId");
        Integer userId=(Integer)map.get("userId");
        Integer roleId=(Integer)map.get("roleId");
        // The access level passed to get is the constant 3; b2bUtils.getAccessLevel is not called
        // on this path.
        Integer accessLevel = 3;

        // The body's integer is the id of the role to fetch, and the entity and user ids from the
        // token go with it to the validator.
        RoleModel role = roleValidator.get(apiRequest.getRequest(),entityId,userId,accessLevel);
        ApiResponse apiResponse = new ApiResponse(B2bCodes.successCodes.SUCCESS.intValue(), exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS),role);
        return new ResponseEntity(apiResponse,HttpStatus.OK);
    }

}
