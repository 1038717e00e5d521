/*
 * Loads the system properties of one group from AdmSystemPropertiesDao and flattens the returned
 * rows into a key-to-value map of strings.
 */
package com.vallator.ndp.common.services;

import com.vallator.ndp.common.dao.AdmSystemPropertiesDao;
import com.vallator.ndp.common.logger.NDPLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AdmSystemPropertiesService {

	@Autowired
	private AdmSystemPropertiesDao admSystemPropertiesDao;

	public HashMap<String, String> loadByGroupId(String groupId) {

		NDPLogger.debug("RETRIEVING "+groupId+" SYSTEM CONFIGURATION");

		HashMap<String, String> systemPropertiesMap = new HashMap<String, String>();
		List<Map<String, Object>> systemProperties = admSystemPropertiesDao.loadByGroupId(groupId);
		for (Map<String, Object> entry : systemProperties) {
			// Each row must hold String values under "KEY" and "VALUE"; a key that repeats keeps
			// the last value, and no rows give an empty map.
			systemPropertiesMap.put((String) entry.get("KEY"), (String) entry.get("VALUE"));
		}

		return systemPropertiesMap;
	}
}
