/*
 * Serves message texts bound from configuration properties into a two-level map, category then
 * numeric code. One getter each covers the "success", "error" and "warn" categories, and each
 * returns an empty string instead of null when the category or code is absent.
 */
package com.vallator.ndp.common.cache;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/*
    Mechanism to load message and codes for exceptional scenarios
 */
@Component
@ConfigurationProperties
public class ExceptionCache {

    /**
     * Final and created up front; with no setter, configuration binding can only add entries to
     * this instance.
     */
    private final Map<String, Map<Integer, String>> exceptionMessages = new HashMap<>();

    public Map<String, Map<Integer, String>> getExceptionMessages() {
        return exceptionMessages;
    }

    public String getsuccessMsg(Integer code) {
        // For example, getsuccessMsg(5) returns "" when no "success" entry exists or it lacks code
        // 5.
        if (exceptionMessages != null && exceptionMessages.get("success") != null && exceptionMessages.get("success").get(code) != null) {
            return exceptionMessages.get("success").get(code);
        }
        return "";
    }

    public String getErrorMsg(Integer code) {
        if (exceptionMessages != null && exceptionMessages.get("error") != null && exceptionMessages.get("error").get(code) != null) {
            return exceptionMessages.get("error").get(code);
        }
        return "";
    }

    public String getWarningMsg(Integer code) {
        if (exceptionMessages != null && exceptionMessages.get("warn") != null && exceptionMessages.get("warn").get(code) != null) {
            return exceptionMessages.get("warn").get(code);
        }
        return "";
    }
}
