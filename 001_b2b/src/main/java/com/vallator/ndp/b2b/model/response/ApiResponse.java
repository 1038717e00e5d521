package com.vallator.ndp.b2b.model.response;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The JSON answer of every portal request: status code, message, payload, extra information and warnings.
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class ApiResponse<T> implements Cloneable {

    private Integer status;
    private String statusMessage;
    private T responsePayload;
    /**
     * Both lists start empty and are never replaced with null, so callers append to them through
     * the getters.
     */
    private List<String> extraInfo = new ArrayList<>();
    private List<String> warnings = new ArrayList<>();

    public ApiResponse() {
    }

    @SuppressWarnings("unchecked")
    public ApiResponse(Integer status, String statusMessage, Object responsePayload) {
        this.status = status;
        this.statusMessage = statusMessage;
        // Unchecked cast: a payload of another type fails only where it is read as T.
        this.responsePayload = (T) responsePayload;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public T getResponsePayload() {
        return responsePayload;
    }

    public void setResponsePayload(T responsePayload) {
        this.responsePayload = responsePayload;
    }

    public List<String> getExtraInfo() {
        return extraInfo;
    }

    public List<String> getWarnings() {
        return warnings;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        try {
            ApiResponse<T> copy = (ApiResponse<T>) super.clone();
            // Fresh lists keep a clone's added warnings and extra info out of the original; the
            // payload stays shared.
            copy.extraInfo = new ArrayList<>(extraInfo);
            copy.warnings = new ArrayList<>(warnings);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
