/*
 * Turns raw row maps from SmscServerDao into SmscServer objects for one account id, copying four
 * columns by their upper-case names.
 */
package com.vallator.ndp.smppadapter.db.service;

import com.vallator.ndp.smppadapter.db.dao.SmscServerDao;
import com.vallator.ndp.smppadapter.db.model.SmscServer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class SmscServerService {

	@Autowired
	private SmscServerDao smscServerDao;

	public List<SmscServer> loadServersByAccountId(String accountId) {
		List<SmscServer> smscServers = new ArrayList<SmscServer>();
		// Each value is cast to its expected type, so a column of another type throws
		// ClassCastException, while a missing key gives null; an empty DAO result gives an empty
		// list.
		for (Map entry : this.smscServerDao.loadServersByAccountId(accountId)) {
			SmscServer smscServer = new SmscServer();
			smscServer.setId((BigDecimal) entry.get("ID"));
			smscServer.setUrl((String) entry.get("URL"));
			smscServer.setAppId((String) entry.get("APP_ID"));
			smscServer.setIsPrimary((BigDecimal) entry.get("IS_PRIMARY"));
			smscServers.add(smscServer);
		}
		return smscServers;
	}
}
