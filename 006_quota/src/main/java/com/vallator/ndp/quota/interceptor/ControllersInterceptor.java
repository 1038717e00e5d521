/*
 * Spring MVC interceptor that logs around every handled request: a marker and the handler before
 * the controller runs, a marker after it returns but before the view renders, and a marker and the
 * handler once the response is complete. It changes no request or response state and always lets
 * processing continue.
 */
package com.vallator.ndp.quota.interceptor;

import com.vallator.ndp.common.logger.NDPLogger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
public class ControllersInterceptor implements HandlerInterceptor {

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

		NDPLogger.debug("\n\n\n" + "PREHANDLE" + "\n\n\n");

		HandlerMethod handlerMethod = (HandlerMethod) handler;
		NDPLogger.info(handler.toString());
		// The default preHandle returns true, so the request always proceeds to the controller.
		return HandlerInterceptor.super.preHandle(request, response, handler);
	}

	@Override
	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler,
			ModelAndView modelAndView) throws Exception {
		NDPLogger.debug("\n\n\n" + "POSTHANDLE" + "\n\n\n");
		HandlerMethod handlerMethod = (HandlerMethod) handler;
		NDPLogger.info("");
		// Not reached if the handler threw an exception, since Spring skips postHandle in that
		// case.
		HandlerInterceptor.super.postHandle(request, response, handler, modelAndView);
	}

	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex)
			throws Exception {
		NDPLogger.debug("\n\n\n" + "AFTERCOMPLETION" + "\n\n\n");
		NDPLogger.info(handler.toString());
		// Spring calls this even when the handler failed, with ex set to that exception.
		HandlerInterceptor.super.afterCompletion(request, response, handler, ex);
	}

}
