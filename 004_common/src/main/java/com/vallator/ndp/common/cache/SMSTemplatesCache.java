/*
 * Registers an empty bean that holds no state or behaviour.
 */
package com.vallator.ndp.common.cache;

import org.springframework.stereotype.Component;

@Component
public class SMSTemplatesCache {
}
