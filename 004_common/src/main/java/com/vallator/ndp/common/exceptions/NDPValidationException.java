/*
 * Validation failure with one error code and a list of warning codes, built either from a whole
 * list or from a single code.
 */
package com.vallator.ndp.common.exceptions;

import java.util.ArrayList;
import java.util.List;

public class NDPValidationException extends NDPException {
	
	private List<Integer> warningCode = new ArrayList<Integer>();
	
	public NDPValidationException(Integer errorCode,List<Integer> warningCodeList) {
		super("Composite Error, codes: " + warningCodeList );
		this.errorCode = errorCode;
		// The caller's list replaces the empty default as is, so later changes through either
		// reference are visible to both.
		this.warningCode = warningCodeList;
	}
	
	public NDPValidationException(Integer errorCode, Integer warningCode) {
		super();
		this.errorCode = errorCode;
		this.warningCode.add(warningCode);
	}

	@Override
	public Integer getErrorCode() {
		return errorCode;
	}
	
	public List<Integer> getWarningCodes() {
		return warningCode;
	}
	
	

}
