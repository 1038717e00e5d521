/*
 * Abstract Spring base that gives each subclass an injected Defines bean and a public map of
 * system property models keyed by string, null until something assigns it.
 */
package com.vallator.ndp.common.cache;

import com.vallator.ndp.common.defines.Defines;
import com.vallator.ndp.common.models.database.AdmSystemPropertiesModel;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *
 * Base class for any configuration loaded from the database.
 *
 */
@Component
public abstract class DatabaseCache {

    @Autowired
    public Defines defines;

    public HashMap<String, AdmSystemPropertiesModel> systemProperties;

}
