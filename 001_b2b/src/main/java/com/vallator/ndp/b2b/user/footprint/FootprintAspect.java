/*
 * Wraps controller methods whose first two arguments are an HttpServletRequest and an ApiRequest,
 * and records a footprint for each call. After the controller returns, it reads the user id from
 * the bearer token and takes the last two URI path segments as action and module.
 * GeneralActionParser turns these details into a UserFootprintModel, which is placed on
 * FootprintQ. When recording succeeds, the caller gets a clone of the response body with the
 * original headers and status. Any failure while recording, other than a token error, is logged
 * and the controller's untouched response is returned.
 */
package com.vallator.ndp.b2b.user.footprint;

import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.b2b.security.JwtTokenUtil;
import com.vallator.ndp.common.exceptions.NDPTokenException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.UserFootprintModel;
import com.google.gson.Gson;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;

/**
 * <h1>Footprint Aspect</h1>
 * THIS CLASS CONTAINS THE aspect that is used for the user footprint.
 * <p>
 *
 *
 */

@Aspect
@Component
public class FootprintAspect {


    @Autowired
    FootprintQ footprintQ;

    @Autowired
    GeneralActionParser generalActionParser;

    @SuppressWarnings("SpringJavaAutowiredMembersInspection")
    @Autowired
    JwtTokenUtil jwtTokenUtil;

    /**
     * Stripped from the front of the request URI before it is split into action and module.
     */
    @Value("${server.servlet.context-path}")
    private String contextPath;


    /**
     * create a point cut for all methods in the controller package
     * this way it is easy to lis all controllers and therefore all actions
     */
    @Pointcut("within(com.vallator.ndp.b2b.controller..*)")
    public void webLayer() {
    }


    /**
     * The args binding limits this advice to methods whose first parameter is an
     * HttpServletRequest and whose second is an ApiRequest. Other controller methods run
     * unwrapped.
     */
    @Around("execution(* com.vallator.ndp.b2b.controller.*.*(..)) && args(request,apiRequest,..)")
    public Object logAround(ProceedingJoinPoint joinPoint, HttpServletRequest request, ApiRequest<Object> apiRequest) throws NDPTokenException, Throwable {
        ApiResponse newApiResponse = null;
        Object joinPointReturn = null;

        // proceed() sits outside the try, so exceptions from the controller propagate unchanged
        // and no footprint is recorded.
        long startTime = System.currentTimeMillis();
        // for getting actual response
        joinPointReturn = joinPoint.proceed();
        try {

            //get the api response

            ResponseEntity<ApiResponse> responseEntity = (ResponseEntity<ApiResponse>) joinPointReturn;

            ApiResponse apiResponse = responseEntity.getBody();
            NDPLogger.debug("ApiResponse => " + new Gson().toJson(apiResponse));


            // This copy becomes the returned body when recording succeeds, while the original
            // instance is the one passed to the footprint parser.
            newApiResponse = (ApiResponse) apiResponse.clone();
            NDPLogger.debug("newApiResponse => " + new Gson().toJson(newApiResponse));

            //get response payload
            apiResponse.getResponsePayload();
            // building ok response to make logging
            responseEntity = ResponseEntity.ok(apiResponse);
            // calculate time taken
            long timeTaken = System.currentTimeMillis() - startTime;


            // A missing Authorization value causes a NullPointerException, which the generic catch
            // absorbs, so the call is not recorded.
            String authToken = apiRequest.getAuthorization().replace("Bearer ", ""); // remove Bearer
            HashMap<String, Object> map = jwtTokenUtil.extractDataFromToken(authToken);
            Integer userId = (Integer) map.get("userId");

            // Example: context path "/b2b" and URI "/b2b/user/create" give "/user/create", which
            // splits into ["", "user", "create"], so action is "create" and module is "user". A
            // URI equal to the context path gives [""], and the index error lands in the generic
            // catch.
            String uri = request.getRequestURI().substring(contextPath.length());
            String[] actions = uri.replace("//", "/").split("/");

            ActionDetailsModel details = new ActionDetailsModel(apiRequest, request, apiResponse, userId, actions[actions.length - 1], actions[actions.length - 2], timeTaken);

            UserFootprintModel footprintModel = generalActionParser.parseRequest(details);
            // When FootprintQ is full, its add throws IllegalStateException. The generic catch
            // absorbs it and the footprint is dropped.
            footprintQ.enqueue(footprintModel);


        } catch (ClassCastException ex) {
            NDPLogger.error("Error =>", ex);
            return joinPointReturn;
        } catch (NDPTokenException ex) {
            NDPLogger.error("Error =>", ex);
            // Token errors reach the caller even though the controller has already run and
            // produced a response.
            throw ex;
        } catch (Exception ex) {
            NDPLogger.error("Error =>", ex);
            return joinPointReturn;
        }


        // The cast is known to succeed here, because the earlier cast to ResponseEntity did not
        // throw.
        ResponseEntity<?> original = (ResponseEntity<?>) joinPointReturn;
        return new ResponseEntity<>(newApiResponse, original.getHeaders(), original.getStatusCode());
    }

}
