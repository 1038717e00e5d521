/*
 * Implements the generic list, get, create, update and delete endpoints of ControllerInterface for
 * SMS templates, all as POST requests with the model in the JSON body. Every handler decodes the
 * bearer token carried in the body into a claim map and reads entity and user ids from it. List,
 * get, update and delete also compute an access level from the roleId claim through B2bUtils.
 * Update and delete first call the four-argument SmsTemplatesValidator.get before changing
 * anything. Responses come from the Spring context as ApiResponse objects with status 0, the
 * message "Success" and a payload or note.
 */
package com.vallator.ndp.b2b.controller;

import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.b2b.security.JwtTokenUtil;
import com.vallator.ndp.b2b.utils.B2bUtils;
import com.vallator.ndp.b2b.validator.SmsTemplatesValidator;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.AdmSmsTemplatesModel;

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
@RequestMapping("/b2bApi//smstemplates")
public class SmsTemplatesController implements ControllerInterface<AdmSmsTemplatesModel>{

    /**
     * Source of ApiResponse instances; the handlers call getBean rather than constructing
     * responses.
     */
    @Autowired
    ApplicationContext context;

    @Autowired
    JwtTokenUtil jwtTokenUtil;

    @Autowired
    SmsTemplatesValidator SmsTemplateValidator;

    @Autowired
    B2bUtils b2bUtils;

    @Override
    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/list", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ApiResponse> list(HttpServletRequest request, @RequestBody ApiRequest<AdmSmsTemplatesModel> apiRequest) throws Exception, NDPException {

        NDPLogger.info("List SMSTemplates Started");

        // As in the other handlers, the token comes from the body's authorization field with every
        // "Bearer " removed. A missing field throws NullPointerException, and a claim of another
        // type fails the Integer cast.
        String authToken=apiRequest.getAuthorization().replace("Bearer ","");
        HashMap<String,Object> map=jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId= (Integer) map.get("entityId");
        Integer userId=(Integer)map.get("userId");
        Integer roleId=(Integer)map.get("roleId");
        Integer accessLevel = b2bUtils.getAccessLevel(request,roleId);

        ApiResponse<List<AdmSmsTemplatesModel>> response = context.getBean(ApiResponse.class);
        // The listing depends on the caller's user id, entity id and computed access level, all
        // passed to getSmsTemplates.
        response.setResponsePayload(SmsTemplateValidator.getSmsTemplates(userId,entityId, accessLevel));
        // Status 0 with "Success" marks success in this controller, while the other controllers
        // set B2bCodes values instead.
        response.setStatus(0);
        response.setStatusMessage("Success");

        NDPLogger.info("List SMSTemplates Finished");
        return new ResponseEntity<>(response,HttpStatus.OK);
    }

    @Override
    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/get", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ApiResponse> get(HttpServletRequest request, @RequestBody ApiRequest<AdmSmsTemplatesModel> apiRequest) throws Exception, NDPException {

        NDPLogger.info("Get SMSTemplate Started");

        String authToken=apiRequest.getAuthorization().replace("Bearer ","");
        HashMap<String,Object> map=jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId= (Integer) map.get("entityId");
        Integer userId=(Integer)map.get("userId");
        Integer roleId=(Integer)map.get("roleId");
        Integer accessLevel = b2bUtils.getAccessLevel(request,roleId);

        ApiResponse<AdmSmsTemplatesModel> response = context.getBean(ApiResponse.class);
        // Only the template id from the body and the entity id from the token reach the
        // two-argument get overload.
        response.setResponsePayload(SmsTemplateValidator.get(apiRequest.getRequest().getId(),entityId));
        response.setStatus(0);
        response.setStatusMessage("Success");

        NDPLogger.info("Get SMSTemplate Finished");
        return new ResponseEntity<>(response,HttpStatus.OK);
    }

    @Override
    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/create", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ApiResponse> create(HttpServletRequest request, @RequestBody ApiRequest<AdmSmsTemplatesModel> apiRequest) throws Exception, NDPException {

        NDPLogger.info("Create SMSTemplates Started "+ apiRequest.getRequest());

        String authToken=apiRequest.getAuthorization().replace("Bearer ","");
        HashMap<String,Object> map=jwtTokenUtil.extractDataFromToken(authToken);
        Integer userId=(Integer)map.get("userId");
        // Create reads no roleId and computes no access level; the template is passed to the
        // validator with the caller's user and entity ids.
        Integer entityId= (Integer) map.get("entityId");

        ApiResponse<String> response = context.getBean(ApiResponse.class);
        SmsTemplateValidator.insertSmsTemplate(apiRequest.getRequest(),userId,entityId);
        response.setResponsePayload("Template Created");
        response.setStatus(0);
        response.setStatusMessage("Success");
        // The note echoes the title sent in the request body, not a stored value.
        response.getExtraInfo().add("Tepmlate [" + apiRequest.getRequest().getTitle() + "] created");

        NDPLogger.info("Create SMSTemplate Finished");
        return new ResponseEntity<>(response,HttpStatus.OK);
    }

    @Override
    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ApiResponse> update(HttpServletRequest request, @RequestBody ApiRequest<AdmSmsTemplatesModel> apiRequest) throws Exception, NDPException {

        NDPLogger.info("Update SMSTemplates Started");

        String authToken=apiRequest.getAuthorization().replace("Bearer ","");
        HashMap<String,Object> map=jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId= (Integer) map.get("entityId");
        Integer userId=(Integer)map.get("userId");
        Integer roleId=(Integer)map.get("roleId");
        Integer accessLevel = b2bUtils.getAccessLevel(request, roleId);
        // This lookup's result is discarded, so it matters only for what the validator does or
        // throws with these ids and the access level. Keep it before updateSmsTemplate so the
        // update runs only after it returns.
        SmsTemplateValidator.get(apiRequest.getRequest().getId(),entityId,userId,accessLevel);

        ApiResponse<String> response = context.getBean(ApiResponse.class);
        // The whole model from the body, including its id, goes to updateSmsTemplate, and no token
        // data is passed.
        SmsTemplateValidator.updateSmsTemplate(apiRequest.getRequest());
        response.setResponsePayload("Template Updated");
        response.setStatus(0);
        response.getExtraInfo().add("Tepmlate [" + apiRequest.getRequest().getTitle() + "] updated");
        response.setStatusMessage("Success");

        NDPLogger.info("Update SMSTemplate Finished");
        return new ResponseEntity<>(response,HttpStatus.OK);
    }

    @Override
    @CrossOrigin(origins = "*")
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ApiResponse> delete(HttpServletRequest request, @RequestBody ApiRequest<AdmSmsTemplatesModel> apiRequest) throws Exception, NDPException {

        NDPLogger.info("Delete SMSTemplates Started");

        String authToken=apiRequest.getAuthorization().replace("Bearer ","");
        HashMap<String,Object> map=jwtTokenUtil.extractDataFromToken(authToken);
        Integer entityId= (Integer) map.get("entityId");
        Integer userId=(Integer)map.get("userId");
        Integer roleId=(Integer)map.get("roleId");
        Integer accessLevel = b2bUtils.getAccessLevel(request, roleId);
        // Same pre-check as update: its result is discarded, and it must stay ahead of the delete
        // call.
        SmsTemplateValidator.get(apiRequest.getRequest().getId(),entityId,userId,accessLevel);

        ApiResponse<String> response = context.getBean(ApiResponse.class);
        // Only the id is needed to delete. The title read below comes from the request body, so
        // the note shows whatever title the client sent.
        SmsTemplateValidator.deleteSmsTemplate(apiRequest.getRequest().getId());
        response.setResponsePayload("Template Deleted");
        response.setStatus(0);
        response.setStatusMessage("Success");
        response.getExtraInfo().add("Tepmlate [" + apiRequest.getRequest().getTitle() + "] deleted");
        NDPLogger.info("Delete SMSTemplate Finished");
        return new ResponseEntity<>(response,HttpStatus.OK);
    }
}
