/*
 * Exposes POST endpoints under the entity path for listing, reading, creating, updating and
 * deleting business entities, and for listing groups. Every handler follows the same sequence: it
 * strips the Bearer prefix from the authorization carried inside the ApiRequest body, decodes the
 * token through JwtTokenUtil into a claim map, reads entityId, userId and roleId from it, and
 * calls B2bUtils.getAccessLevel with the servlet request and roleId. The work is then delegated to
 * EntityValidator or GroupsValidator, and the result is wrapped in an ApiResponse returned with
 * HTTP 200. Exceptions from the token, access-level or validator calls propagate out of the
 * handler, so the OK response is built only after all of those steps return.
 */
package com.vallator.ndp.b2b.controller;

import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.request.GroupsRequestModel;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.b2b.security.JwtTokenUtil;
import com.vallator.ndp.b2b.utils.B2bUtils;
import com.vallator.ndp.b2b.validator.EntityValidator;
import com.vallator.ndp.b2b.validator.GroupsValidator;
import com.vallator.ndp.common.cache.ExceptionCache;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.exceptions.NDPTokenException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.BusinessEntityModel;
import com.vallator.ndp.common.models.database.GroupsModel;

import java.io.InputStream;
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
@RequestMapping("/b2bApi//entity")
public class EntityController {

	/**
	 * Used as the source of ApiResponse instances in every handler except list, so the scope of
	 * those instances follows the bean definition rather than a plain constructor call.
	 */
	@Autowired
	private ApplicationContext applicationContext;

	@Autowired
	EntityValidator entityValidator;

	@Autowired
	JwtTokenUtil jwtTokenUtil;

	@Autowired
	private ExceptionCache exceptionCache;

	@Autowired
	private GroupsValidator groupsValidator;

	@Autowired
	B2bUtils b2bUtils;

	@PostMapping("/list")
	public ResponseEntity<ApiResponse<List<BusinessEntityModel>>> list(HttpServletRequest request,
			@RequestBody ApiRequest<Integer> req) throws NDPException, Exception {
		ApiResponse<List<BusinessEntityModel>> resp = null;
		List<BusinessEntityModel> entityModelList = null;
		NDPLogger.info("list Started");

		NDPLogger.debug("list Started");

		// replace removes every occurrence of "Bearer ", not only a leading one. For example,
		// "Bearer abc.def" becomes "abc.def", and a value without the prefix passes through
		// unchanged. A null authorization throws NullPointerException here.
		String token = req.getAuthorization().replace("Bearer ", "");

		HashMap<String, Object> data = jwtTokenUtil.extractDataFromToken(token);
		// Each claim is cast to Integer, so a claim stored with another type fails with
		// ClassCastException, while a missing claim yields null.
		Integer entityId = (Integer) data.get("entityId");
		Integer userId = (Integer) data.get("userId");

		Integer roleId = (Integer) data.get("roleId");
		// The returned level is passed to the validator along with the token's entityId and
		// userId, so the list query is made in the caller's context.
		Integer accessLevel = b2bUtils.getAccessLevel(request, roleId);
		// return data
		resp = new ApiResponse<List<BusinessEntityModel>>();
		// get entity list
		entityModelList = entityValidator.getAll(entityId, userId, accessLevel);

		// A status of 0 with the text Success is how the entity handlers report success. listGroup
		// instead takes both its code and its message from B2bCodes and ExceptionCache.
		resp.setStatus(0);
		resp.setStatusMessage("Success");
		resp.setResponsePayload(entityModelList);

		NDPLogger.info("list Ended");

		NDPLogger.debug("list Ended");
		return new ResponseEntity<ApiResponse<List<BusinessEntityModel>>>(resp, HttpStatus.OK);
	}

	@PostMapping("/get")
	public ResponseEntity<ApiResponse<BusinessEntityModel>> get(HttpServletRequest request,
			@RequestBody ApiRequest<Integer> req) throws NDPTokenException, NDPException {
		ApiResponse<BusinessEntityModel> resp = null;
		BusinessEntityModel entityModel = null;
		NDPLogger.info("get Started");

		NDPLogger.debug("get Started");

		String token = req.getAuthorization().replace("Bearer ", "");

		HashMap<String, Object> data = jwtTokenUtil.extractDataFromToken(token);
		Integer entityId = (Integer) data.get("entityId");
		Integer userId = (Integer) data.get("userId");

		Integer roleId = (Integer) data.get("roleId");
		Integer accessLevel = b2bUtils.getAccessLevel(request, roleId);
		// return data
		resp = applicationContext.getBean(ApiResponse.class);
		// The request payload here is the id of the entity to read, and it is passed together with
		// the caller's entityId, userId and access level.
		entityModel = entityValidator.get(req.getRequest(), entityId, userId, accessLevel);
		resp.setStatus(0);
		resp.setStatusMessage("Success");
		resp.setResponsePayload(entityModel);

		NDPLogger.info("get Ended");
		NDPLogger.debug("get Ended");

		return new ResponseEntity<ApiResponse<BusinessEntityModel>>(resp, HttpStatus.OK);
	}

	@PostMapping("/create")
	public ResponseEntity<ApiResponse<Integer>> create(HttpServletRequest request,
			@RequestBody ApiRequest<BusinessEntityModel> req) throws NDPException, Exception {
		ApiResponse<Integer> resp = null;
		int id = -1;
		NDPLogger.info("create Started");

		NDPLogger.debug("create Started");

		// Decrypt Authorization Token
		String token = req.getAuthorization().replace("Bearer ", "");
		HashMap<String, Object> data = jwtTokenUtil.extractDataFromToken(token);
		Integer entityId = (Integer) data.get("entityId");
		Integer userId = (Integer) data.get("userId");
		Integer roleId = (Integer) data.get("roleId");
		// check access level
		b2bUtils.getAccessLevel(request, roleId);

		resp = applicationContext.getBean(ApiResponse.class);
		// The whole ApiRequest, not just its payload, goes to the validator. The value it returns
		// becomes the response payload, replacing the -1 placeholder.
		id = entityValidator.create(req, userId);

		resp.setStatus(0);
		// The confirmation text is built from the submitted entity name. For example, the name
		// Depot1 gives "Entity [Depot1] created successfully ". No status message is set here.
		resp.getExtraInfo().add("Entity [" + req.getRequest().getEntityName() + "] created successfully ");
		resp.setResponsePayload(id);

		NDPLogger.info("create Ended");

		NDPLogger.debug("create Ended");

		return new ResponseEntity<ApiResponse<Integer>>(resp, HttpStatus.OK);
	}

	@PostMapping("/update")
	public ResponseEntity<ApiResponse<Integer>> update(HttpServletRequest request,
			@RequestBody ApiRequest<BusinessEntityModel> req) throws Exception {
		InputStream in = null;
		ApiResponse<Integer> resp = null;
		int id = -1;

		NDPLogger.info("Update Started");

		// Decrypt Authorization Token
		String token = req.getAuthorization().replace("Bearer ", "");
		HashMap<String, Object> data = jwtTokenUtil.extractDataFromToken(token);
		Integer entityId = (Integer) data.get("entityId");
		Integer userId = (Integer) data.get("userId");
		Integer roleId = (Integer) data.get("roleId");
		// check access level
		b2bUtils.getAccessLevel(request, roleId);
		resp = applicationContext.getBean(ApiResponse.class);
		// As in create, the validator's result becomes the payload, and the extra-info text quotes
		// the entity name from the request.
		id = entityValidator.update(req, userId);

		resp.setStatus(0);
		resp.getExtraInfo().add("Entity [" + req.getRequest().getEntityName() + "] updated successfully ");
		resp.setResponsePayload(id);
		NDPLogger.info("Update Ended");
		return new ResponseEntity<ApiResponse<Integer>>(resp, HttpStatus.OK);
	}

	@PostMapping("/delete")
	public ResponseEntity<ApiResponse<Integer>> delete(HttpServletRequest request,
			@RequestBody ApiRequest<Integer> req) throws NDPTokenException, NDPException {
		ApiResponse<Integer> resp = null;
		Integer result = null;
		NDPLogger.info("delete Started");

		// Decrypt Authorization Token
		String token = req.getAuthorization().replace("Bearer ", "");
		HashMap<String, Object> data = jwtTokenUtil.extractDataFromToken(token);
		Integer entityId = (Integer) data.get("entityId");
		Integer userId = (Integer) data.get("userId");
		Integer roleId = (Integer) data.get("roleId");
		// check access level
		b2bUtils.getAccessLevel(request, roleId);
		resp = applicationContext.getBean(ApiResponse.class);
		// The request payload is the entity id. With id 42, the extra info reads "Entity with ID
		// [42] deleted successfully ", and the validator's Integer result is the payload.
		result = entityValidator.delete(req.getRequest(), userId);
		// return resp
		resp.setStatus(0);
		resp.getExtraInfo().add("Entity with ID [" + req.getRequest().toString() + "] deleted successfully ");
		resp.setResponsePayload(result);
		NDPLogger.info("delete Ended");
		NDPLogger.debug("delete Ended");

		return new ResponseEntity<ApiResponse<Integer>>(resp, HttpStatus.OK);
	}

	/**
	 * origins "*" lets browser pages from any origin call this handler. No other handler in this
	 * class declares a cross-origin rule.
	 */
	@CrossOrigin(origins = "*")
	@PostMapping("/listgroup")
	public ResponseEntity listGroup(HttpServletRequest request, @RequestBody ApiRequest<GroupsRequestModel> apiRequest)
			throws NDPTokenException, NDPException, Exception {

		ApiResponse apiResponse = null;
		NDPLogger.debug("get All Groups Started");

		// Decrypt Authorization Token
		String token = apiRequest.getAuthorization().replace("Bearer ", "");
		HashMap<String, Object> data = jwtTokenUtil.extractDataFromToken(token);
		Integer entityId = (Integer) data.get("entityId");
		Integer userId = (Integer) data.get("userId");
		Integer roleId = (Integer) data.get("roleId");
		// set Access Level
		Integer accessLevel = b2bUtils.getAccessLevel(request, roleId);
		// This handler lists groups rather than entities. The same token claims and access level
		// are handed to GroupsValidator.
		List<GroupsModel> rows = groupsValidator.getAll(entityId, userId, accessLevel);
		// Apply Final Response
		apiResponse = applicationContext.getBean(ApiResponse.class);
		// The status and its message both derive from the same B2bCodes success code, with the
		// text looked up in ExceptionCache rather than written inline.
		apiResponse.setStatus(B2bCodes.successCodes.SUCCESS);
		apiResponse.setStatusMessage(exceptionCache.getsuccessMsg(B2bCodes.successCodes.SUCCESS));
		apiResponse.setResponsePayload(rows);
		NDPLogger.debug("get All Groups Ended");
		return new ResponseEntity(apiResponse, HttpStatus.OK);
	}

}
