/*
 * The appendDials answer: the dial lines that could not be added and the process id of the append,
 * held as a BigDecimal.
 */
package com.vallator.ndp.campaign.ws.model;

import java.math.BigDecimal;
import java.util.List;

public class AppendDialsResponseModel {

	private List<String> failedDials;
	private BigDecimal processId;

	public List<String> getFailedDials() {
		return failedDials;
	}

	public void setFailedDials(List<String> failedDials) {
		this.failedDials = failedDials;
	}

	public BigDecimal getProcessId() {
		return processId;
	}

	public void setProcessId(BigDecimal processId) {
		this.processId = processId;
	}
}
