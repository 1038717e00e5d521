/*
 * POST endpoint that passes a request's SMS and extra parameter to the facade and waits for the
 * processed SMS it returns. It then copies that SMS's request id, response codes, message and
 * account id into a response model, which it returns with HTTP 200.
 */
package com.vallator.ndp.smsSender.controller;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smsSender.exceptions.SmsValidationException;
import com.vallator.ndp.smsSender.facade.SmsFacade;
import com.vallator.ndp.smsSender.models.RequestModel;
import com.vallator.ndp.smsSender.models.ResponseModel;
import com.vallator.ndp.smsSender.models.SmsModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.configurationprocessor.json.JSONException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin(origins = "*")
@RequestMapping("/smsSenderWS")
public class SmsSenderController {

	private final  SmsFacade smsFacade;
	@Autowired
	public SmsSenderController(SmsFacade smsFacade) {
		this.smsFacade = smsFacade;
	}

	@RequestMapping(value = "/SendSms", method = RequestMethod.POST, produces = "application/json")
	public @ResponseBody
	ResponseEntity<ResponseModel> sendSms(@RequestBody RequestModel requestModel) throws JSONException, InterruptedException, SmsValidationException {

		ResponseModel response = new ResponseModel();
		NDPLogger.debug("recieve new request: " + requestModel);

		// The facade call can throw InterruptedException or SmsValidationException. This method
		// does not catch them, so they propagate out of the handler.
		SmsModel sms  = this.smsFacade.enqueueAndWaitSms(requestModel.getSms(),requestModel.getExtraParameter());

		response.setRequestId(sms.getRequestId());
		response.setResponseCode(sms.getResponseCode());
		// A null error message is reported as "success". Any non-null message, even an empty one,
		// is passed through unchanged.
		response.setResponseMessage(sms.getErrorMessage() == null ? "success" : sms.getErrorMessage());
		response.setSmscResponseCode(sms.getSMSCResponseCode());
		// Only the text before the first '-' is returned, so "acc7-2" gives "acc7". An id with no
		// '-' makes indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
		response.setUsedSmscAccountId(sms.getUsedSmscAccountId() == null ? null : sms.getUsedSmscAccountId().substring(0, sms.getUsedSmscAccountId().indexOf('-')));
		NDPLogger.debug("returned response " + response);
		// The status is always 200 with no extra headers. The outcome is carried in the body's
		// response code and message.
		return new ResponseEntity<>(response, null, HttpStatus.OK);
	}
}
