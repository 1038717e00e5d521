/*
 * Holds the validators registered per module URL and resolves a request URL to one of them. It
 * extracts the module part with B2bUtils and looks that key up. registerValidator must run before
 * any lookup, because the map is created lazily on the first registration and getTypeValidator
 * called earlier throws NullPointerException.
 */
package com.vallator.ndp.b2b.validator;

import com.vallator.ndp.b2b.utils.B2bUtils;
import com.vallator.ndp.common.logger.NDPLogger;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

// Registry of validators keyed by module URL
@Service
@Scope(value = "singleton")
public class ValidatorFactory {
    /**
     * Raw NDPFacade values; a later registration under the same module URL replaces the earlier
     * validator.
     */
    private HashMap<String, NDPFacade> validatorsMap;


    @Autowired
    ApplicationContext context;

    @Autowired
    B2bUtils b2bUtils;

    public ValidatorFactory() {
    }

    // Get Validator by type
    public NDPFacade getTypeValidator(String targetUrl) {
        String validatorKey = extractValidatorIdentifier(targetUrl);
        // Keys must match as exact strings, so the extracted part has to equal the URL used at
        // registration; otherwise HashMap.get returns null.
        return validatorsMap.get(validatorKey);
    }

    public void registerValidator(String moduleUrl, NDPFacade validator) {
        NDPLogger.debug("Runtime class => " + validator.getClass());
        if (validatorsMap == null) {
            validatorsMap = new HashMap<>();
        }
        validatorsMap.put(moduleUrl, validator);
    }


    public String extractValidatorIdentifier(String url) {
        return b2bUtils.extractModulePartFromUrl(url);
    }
}
