/*
 * Generic envelope for a web-service reply: a numeric response code, its message text and a
 * payload of type T. The no-argument constructor leaves all three null for setter-based filling.
 * The three-argument constructor sets them in the order code, message, payload.
 */
package com.vallator.ndp.common.models;

public class WsResponse<T> {
    private Integer responseCode;
    private String responseMessage;
    private T responseObject;

    public WsResponse() {
    }

    public WsResponse(Integer responseCode, String responseMessage, T responseObject) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.responseObject = responseObject;
    }

    public Integer getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public T getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(T responseObject) {
        this.responseObject = responseObject;
    }

    @Override
    public String toString() {
        // The payload is rendered by string concatenation, so its own toString decides the output,
        // and a null payload prints as null.
        return "responseCode=" + responseCode + ", responseMessage=" + responseMessage + ", responseObject=" + responseObject;
    }
}
