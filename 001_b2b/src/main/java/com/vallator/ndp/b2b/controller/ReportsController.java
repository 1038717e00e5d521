/*
 * Builds a CSV report for a posted request and returns it in the standard API envelope. The
 * handler derives a file name from the optional date range and gets the report content from
 * ReportsValidator. It pairs the two in a ReportResponseModel and logs the elapsed time at the
 * end.
 */
package com.vallator.ndp.b2b.controller;

import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.b2b.validator.ReportsValidator;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.ReportRequestModel;
import com.vallator.ndp.common.models.ReportResponseModel;

import java.io.IOException;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Mapped requests must carry a JSON body, because the class-level mapping restricts consumes to
 * application/json.
 */
@RestController
@RequestMapping(value = "/b2bApi//reports", consumes = "application/json")
public class ReportsController
{

	private final ReportsValidator reportsValidator;

	@Autowired
	public ReportsController(ReportsValidator reportsValidator)
	{
		this.reportsValidator = reportsValidator;
	}

	@PostMapping("/generateReport")
	public ResponseEntity generateReport(HttpServletResponse response, @RequestBody ApiRequest<ReportRequestModel> requestModel)
			throws IOException, NDPException
	{
		NDPLogger.info("start generating Report....");

		long startime = System.currentTimeMillis();

		// SimpleDateFormat instances hold mutable state, so one is created per request rather than
		// shared between threads.
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

		String fileName = "EntitiesReport_";
		// Whenever the range list is non-null, this check and the next read index 0 and 1, so a
		// non-null range must hold two elements. Either element may be null to leave that half out
		// of the name.
		if (requestModel.getRequest().getDateRange() != null && requestModel.getRequest().getDateRange().get(0)!=null)
		{
			String fromDate = formatter.format(requestModel.getRequest().getDateRange().get(0));
			fileName = fileName + "From" + fromDate;
		}
		if (requestModel.getRequest().getDateRange() != null && requestModel.getRequest().getDateRange().get(1)!=null)
		{
			String toDate = formatter.format(requestModel.getRequest().getDateRange().get(1));
			fileName = fileName + "to" + toDate;
		}

		// With both bounds the name is EntitiesReport_From<dd-MM-yyyy>to<dd-MM-yyyy>.csv. With
		// only the end it is EntitiesReport_to<dd-MM-yyyy>.csv, and with no range it is
		// EntitiesReport_.csv.
		fileName = fileName+".csv";

		ReportResponseModel reportResponseModel = new ReportResponseModel(fileName, reportsValidator.generateReport(requestModel.getRequest()));

		ApiResponse<ReportResponseModel> apiResponse = new ApiResponse<ReportResponseModel>(B2bCodes.successCodes.SUCCESS.intValue(),
				"Report Generated Successfully", reportResponseModel);

		NDPLogger.info("Generating Report Ended in [" + (System.currentTimeMillis() - startime) + "]");
		
		return new ResponseEntity(apiResponse,HttpStatus.OK);
	}

}
