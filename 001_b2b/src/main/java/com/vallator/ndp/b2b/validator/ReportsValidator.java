/*
 * Hands a report request straight to ReportsService and returns its String result unchanged, with
 * no checks of its own; the service arrives by constructor injection, and prototype scope creates
 * a fresh instance per injection.
 */
package com.vallator.ndp.b2b.validator;

import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.models.ReportRequestModel;
import com.vallator.ndp.common.services.ReportsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ReportsValidator {

	
	private ReportsService reportsService;
	
	
	@Autowired
	public ReportsValidator(ReportsService reportsService) {
		this.reportsService = reportsService;
	}
	
	public String generateReport(ReportRequestModel model) throws NDPException {
		return reportsService.generateReport(model);
	}
	
}
