/*
 * Spring component holding a private map of report handlers keyed by string.
 */
package com.vallator.ndp.reportingengine.manager;

import java.util.HashMap;

import org.springframework.stereotype.Component;

@Component
public class HandlersBucket {

	private HashMap<String, ReportsHandler> reportHandler;
	
	
}
