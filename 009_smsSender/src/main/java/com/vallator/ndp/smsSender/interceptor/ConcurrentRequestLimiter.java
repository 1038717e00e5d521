/*
 * Caps how many requests are handled at once with a semaphore sized from the configured maximum.
 * Each request takes a permit before its handler runs and gives it back once the request
 * completes; when none is free, the request is refused with an exception instead of waiting.
 */
package com.vallator.ndp.smsSender.interceptor;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smsSender.cache.WsPropertiesCache;
import com.vallator.ndp.smsSender.exceptions.ConcurrentRequestsLimitException;

import java.util.concurrent.Semaphore;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

@Component
@Scope("singleton")
public class ConcurrentRequestLimiter implements HandlerInterceptor {
    private final Semaphore concurrentRequestsSemaphore;

    @Autowired
    public ConcurrentRequestLimiter(WsPropertiesCache wsPropertiesCache) {
        this.concurrentRequestsSemaphore = new Semaphore(wsPropertiesCache.getMaximumConcurrentRequests().intValue());
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        NDPLogger.debug("Allowed concurrent requests [" + this.concurrentRequestsSemaphore.availablePermits() + "]");
        // tryAcquire does not block, so an excess request fails at once rather than queueing.
        if (this.concurrentRequestsSemaphore.tryAcquire()) {
            return true;
        } else {
            throw new ConcurrentRequestsLimitException("Concurrent requests limit reached");
        }
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {

    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        // Spring calls afterCompletion only for interceptors whose preHandle returned true, so
        // this release pairs with a successful acquire; a refused request never reaches it.
        this.concurrentRequestsSemaphore.release();
        NDPLogger.debug("Allowed concurrent requests after release [" + this.concurrentRequestsSemaphore.availablePermits() + "]");
    }
}
