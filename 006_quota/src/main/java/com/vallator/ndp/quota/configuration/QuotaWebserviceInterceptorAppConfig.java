/*
 * Takes part in Spring MVC setup as a WebMvcConfigurer and receives the controllers interceptor
 * bean through its constructor.
 */
package com.vallator.ndp.quota.configuration;

import com.vallator.ndp.quota.interceptor.ControllersInterceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Component
public class QuotaWebserviceInterceptorAppConfig implements WebMvcConfigurer {

	/**
	 * Spring injects the interceptor here; the field is final, so it is assigned once and never
	 * replaced.
	 */
	@Autowired
    public QuotaWebserviceInterceptorAppConfig(
    		ControllersInterceptor controllersInterceptor)
    {
    	this.controllersInterceptor = controllersInterceptor;
    }
	
	private final ControllersInterceptor controllersInterceptor;
	
	public void addInterceptors(InterceptorRegistry registry) {
	}
}
