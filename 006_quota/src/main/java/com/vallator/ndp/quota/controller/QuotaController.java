/*
 * Exposes POST endpoints under /EntityQuota that change one entity's remaining daily quota or
 * balance. Each takes entityId and value, which Spring binds from request parameters because they
 * carry no annotation, hands them to the facade and wraps the integer result code with
 * ResponseUtility. A missing parameter arrives as null.
 */
package com.vallator.ndp.quota.controller;

import com.vallator.ndp.common.models.WsResponse;
import com.vallator.ndp.common.models.database.AdmCampaignsModel;
import com.vallator.ndp.quota.facade.EntityQuotaFacade;
import com.vallator.ndp.quota.utility.ResponseUtility;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/EntityQuota")
public class QuotaController {
	
	@Autowired
	private EntityQuotaFacade entityQuotaFacade;
	
    @RequestMapping(
            value = "/test",
            method = RequestMethod.POST,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public String testMethod(@RequestBody AdmCampaignsModel campaignModel, String replacementLine) {		
		// Returns a fixed string whatever the request body or parameter holds.
		return "I am fine";
	}
    
	@RequestMapping(value = "/addRemainingDailyQuotaAndBalance", method = RequestMethod.POST
			, produces = {MediaType.APPLICATION_JSON_VALUE})
	@ResponseBody
	public ResponseEntity<WsResponse<Integer>> incrementQuota(Integer entityId, Integer value) {
		// Negates value and reuses the facade's decrement path, so adding goes through the same
		// checks: value 5 is sent as -5. A null value throws NullPointerException when negated,
		// before the facade is called.
		Integer rawResponse = entityQuotaFacade.decrementQuota(entityId, -value);
		return ResponseUtility.wrapInteger(rawResponse);
	}
	
	@RequestMapping(value = "/subtractRemainingDailyQuotaAndBalance", method = RequestMethod.POST
			, produces = {MediaType.APPLICATION_JSON_VALUE})
	@ResponseBody
	public ResponseEntity<WsResponse<Integer>> decrementQuota(Integer entityId, Integer value) {
		// Passes the amount through unchanged; how it is applied is left to the facade.
		Integer rawResponse = entityQuotaFacade.decrementQuota(entityId, value);
		return ResponseUtility.wrapInteger(rawResponse);
	}
	
	@RequestMapping(value = "/addRemainingDailyQuota", method = RequestMethod.POST
			, produces = {MediaType.APPLICATION_JSON_VALUE})
	@ResponseBody
	public ResponseEntity<WsResponse<Integer>> addEntityRemainingDailyQuota(Integer entityId, Integer value) {
		// Forwards to the facade's remaining-quota addition, not to the decrement path used by
		// /addRemainingDailyQuotaAndBalance.
		Integer rawResponse = entityQuotaFacade.addEntityRemainingDailyQuota(entityId, value);
		return ResponseUtility.wrapInteger(rawResponse);
	}
	
	@RequestMapping(value = "/setRemainingDailyQuota", method = RequestMethod.POST
			, produces = {MediaType.APPLICATION_JSON_VALUE})
	@ResponseBody
	public ResponseEntity<WsResponse<Integer>> setEntityRemainingDailyQuota(Integer entityId, Integer value) {
		Integer rawResponse = entityQuotaFacade.setEntityRemainingDailyQuota(entityId, value);
		return ResponseUtility.wrapInteger(rawResponse);
	}
	
	@RequestMapping(value = "/addBalance", method = RequestMethod.POST
			, produces = {MediaType.APPLICATION_JSON_VALUE})
	@ResponseBody
	public ResponseEntity<WsResponse<Integer>> addEntityBalance(Integer entityId, Integer value) {
		// Forwards value to the facade's balance addition, while /setBalance forwards it to the
		// balance setter.
		Integer rawResponse = entityQuotaFacade.addEntityBalance(entityId, value);
		return ResponseUtility.wrapInteger(rawResponse);
	}
	
	@RequestMapping(value = "/setBalance", method = RequestMethod.POST
			, produces = {MediaType.APPLICATION_JSON_VALUE})
	@ResponseBody
	public ResponseEntity<WsResponse<Integer>> setEntityBalance(Integer entityId, Integer value) {
		Integer rawResponse = entityQuotaFacade.setEntityBalance(entityId, value);
		return ResponseUtility.wrapInteger(rawResponse);
	}
}
