/*
 * Logs each HTTP request and its response around the rest of the filter chain, once per request.
 * It tags the thread's log context with a generated correlation id. It reads the body through a
 * caching request wrapper and logs it as JSON without its password field. It then passes that
 * wrapper and a copying response wrapper down the chain, so the response bytes can be logged once
 * the chain returns.
 */
package com.vallator.ndp.smsSender.filters;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smsSender.logger.NDPWebServiceLogger;
import com.vallator.ndp.smsSender.models.CachedBodyHttpServletRequest;
import com.vallator.ndp.smsSender.models.HttpServletResponseCopier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.ThreadContext;
import org.springframework.boot.configurationprocessor.json.JSONException;
import org.springframework.boot.configurationprocessor.json.JSONObject;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
@Scope("singleton")
public class RequestFilter extends OncePerRequestFilter {
  /**
   * Shared by all requests through this singleton filter and used only to add a random suffix to
   * ids.
   */
  private Random rand = new Random();

  @Override
  public void doFilterInternal(
          HttpServletRequest request,
          HttpServletResponse response,
          FilterChain filterChain) throws ServletException, IOException {

    String correlationId = uniqueID();
    NDPLogger.info("request id --> " + correlationId);
    // Put before the chain runs so later code on this thread, such as the exception handlers that
    // build request ids, can read it.
    ThreadContext.put("correlationId", correlationId);
    CachedBodyHttpServletRequest cachedBodyHttpServletRequest = new CachedBodyHttpServletRequest(request);
    BufferedReader reader = new BufferedReader(new InputStreamReader(cachedBodyHttpServletRequest.getInputStream()));
    StringBuffer sb = new StringBuffer();
    String line;
    while ((line = reader.readLine()) != null) {
      sb.append(line);
    }
    // Lines are joined without separators, so a body spread over several lines is logged as one
    // line.
    String req = sb.toString();
    try {
      JSONObject jsonObj = new JSONObject(req);
      jsonObj.remove("password");
      NDPWebServiceLogger.requestLogger.info("request --> " + jsonObj);
    } catch (JSONException ex) {
      // A body that is not JSON is only logged as an error; the request still goes down the chain.
      NDPWebServiceLogger.requestLogger.error("Error converting request to Json!", ex);
    }
    NDPLogger.info(ThreadContext.get("correlationId"));
    HttpServletResponseCopier responseCopier = new HttpServletResponseCopier(response);
    filterChain.doFilter(cachedBodyHttpServletRequest, responseCopier);
    NDPWebServiceLogger.requestLogger.info("response --> " + new String(responseCopier.getCopy(), "UTF-8"));
  }

  public String uniqueID() {
    Long timestamp = System.currentTimeMillis();
    Integer randomNumber = rand.nextInt(10000);
    // The random part is not padded, so time 1000 with random 42 gives "100042" and with 4242
    // gives "10004242"; ids differ in length.
    String uniqueID = timestamp.toString() + randomNumber.toString();
    return uniqueID;
  }
}
