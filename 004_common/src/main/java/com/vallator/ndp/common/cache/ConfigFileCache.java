package com.vallator.ndp.common.cache;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 *
 * Base class for any configuration set via application.properties file.
 *
 */
@Component
@ConfigurationProperties
public abstract class ConfigFileCache {

}
