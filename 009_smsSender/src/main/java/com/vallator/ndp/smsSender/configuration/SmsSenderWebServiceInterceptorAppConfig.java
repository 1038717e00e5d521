/*
 * Registers two Spring MVC interceptors with no path patterns, so both apply to every handled
 * request: the concurrent-request limiter first, then the controllers interceptor.
 */
package com.vallator.ndp.smsSender.configuration;

import com.vallator.ndp.smsSender.interceptor.ConcurrentRequestLimiter;
import com.vallator.ndp.smsSender.interceptor.ControllersInterceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Component
public class SmsSenderWebServiceInterceptorAppConfig implements WebMvcConfigurer {

	private final ControllersInterceptor controllersInterceptor;

	private final ConcurrentRequestLimiter concurrentRequestLimiter;

	@Autowired
	public SmsSenderWebServiceInterceptorAppConfig(ControllersInterceptor controllersInterceptor, ConcurrentRequestLimiter concurrentRequestLimiter) {
		this.controllersInterceptor = controllersInterceptor;
		this.concurrentRequestLimiter = concurrentRequestLimiter;
	}

	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		// Registration order is the order in which preHandle runs. If the limiter's preHandle
		// returns false, Spring stops the chain there and the controllers interceptor's preHandle
		// is never called.
		registry.addInterceptor(concurrentRequestLimiter);
		registry.addInterceptor(controllersInterceptor);

	}
}
