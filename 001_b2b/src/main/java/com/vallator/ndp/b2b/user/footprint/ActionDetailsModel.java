/*
 * Bundles everything from one controller call so it can be handed to an ActionParser as a single
 * argument: the HTTP request, parsed body, response, caller id, action names and timing.
 * FootprintAspect fills it through the constructor.
 */
package com.vallator.ndp.b2b.user.footprint;

import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.response.ApiResponse;

import javax.servlet.http.HttpServletRequest;

/**
 * <h1>Action details model</h1>
 * class that contains all information needed to parse the action/request
 * <p>
 *
 */
public class ActionDetailsModel {
    private ApiRequest bodyRequest;
    private HttpServletRequest request;
    private ApiResponse apiResponse;
    /**
     * Comes from the token's userId claim. It can be null when the claim is absent, and
     * GeneralActionParser then leaves the footprint's user id unset.
     */
    private Integer userId;
    /**
     * The last path segment of the request URI after the context path, as built by
     * FootprintAspect.
     */
    private String action;
    /**
     * The second-to-last path segment of the request URI. It is empty when the path has only one
     * segment.
     */
    private String actionMoudle;
    /**
     * Milliseconds from just before the controller call until after the response was read and
     * cloned.
     */
    private long responseTime;

    public ActionDetailsModel(ApiRequest bodyRequest, HttpServletRequest request, ApiResponse apiResponse, Integer userId, String action, String actionMoudle, long responseTime) {
        this.action = action;
        this.actionMoudle = actionMoudle;
        this.apiResponse = apiResponse;
        this.bodyRequest = bodyRequest;
        this.request = request;
        this.responseTime = responseTime;
        this.userId = userId;
    }

    public ApiRequest getBodyRequest() {
        return bodyRequest;
    }

    public void setBodyRequest(ApiRequest bodyRequest) {
        this.bodyRequest = bodyRequest;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    public ApiResponse getApiResponse() {
        return apiResponse;
    }

    public void setApiResponse(ApiResponse apiResponse) {
        this.apiResponse = apiResponse;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionMoudle() {
        return actionMoudle;
    }

    public void setActionMoudle(String actionMoudle) {
        this.actionMoudle = actionMoudle;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }
}
