/*
 * An empty Spring singleton component that declares no fields or methods.
 */
package com.vallator.ndp.smppadapter.managers;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class BeansInitializer {
}
