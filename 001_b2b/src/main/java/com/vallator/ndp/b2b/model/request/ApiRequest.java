package com.vallator.ndp.b2b.model.request;

/**
 * The JSON body of every portal request: the caller's JWT ("Bearer ...") and the request payload.
 */
public class ApiRequest<T> {

    private String authorization;
    private T request;

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public T getRequest() {
        return request;
    }

    public void setRequest(T request) {
        this.request = request;
    }
}
