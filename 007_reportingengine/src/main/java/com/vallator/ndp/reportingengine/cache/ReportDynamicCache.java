/*
 * Keeps one lazily created process-wide instance together with a static source id.
 */
package com.vallator.ndp.reportingengine.cache;

public class ReportDynamicCache {
	static ReportDynamicCache dc;
	private static int sourceID;

	/**
	 * Synchronized, so concurrent first calls create only one instance; setDc can still replace it
	 * afterward.
	 */
	public synchronized static ReportDynamicCache getDynamicCashe() { 
			if(dc ==null) { dc = new ReportDynamicCache(); }
		return dc;
	}

	public static ReportDynamicCache getDc() {
		return dc;
	}

	public static void setDc(ReportDynamicCache dc) {
		ReportDynamicCache.dc = dc;
	}

	public static int getSourceID() {
		return sourceID;
	}

	public static void setSourceID(int sourceID) {
		ReportDynamicCache.sourceID = sourceID;
	}
	
}
