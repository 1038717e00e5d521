package com.vallator.ndp.b2b.model.request;

/**
 * checkAuthority request: the URL (with the context path) the user wants to reach, and the object it acts on.
 */
public class AuthorizationRequestModel {

    private String targetUrl;
    private Integer objectId;

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public Integer getObjectId() {
        return objectId;
    }

    public void setObjectId(Integer objectId) {
        this.objectId = objectId;
    }
}
