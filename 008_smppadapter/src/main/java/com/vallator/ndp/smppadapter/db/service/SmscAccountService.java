/*
 * Loads SMSC accounts from the DAO and replaces each stored password with its decrypted form,
 * using the key from NdpPropertiesCache. Accounts are returned either as a flat list or grouped
 * into lists by application profile id for AppProfileService.
 */
package com.vallator.ndp.smppadapter.db.service;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.util.PasswordEncryptionUtil;
import com.vallator.ndp.smppadapter.configuration.NdpPropertiesCache;
import com.vallator.ndp.smppadapter.db.dao.SmscAccountDao;
import com.vallator.ndp.smppadapter.db.model.SmscAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class SmscAccountService {

    @Autowired
    SmscAccountDao smscAccountDao;
    
    @Autowired
    private NdpPropertiesCache ndpPropertiesCache;

    /**
     * A profile id with no accounts gets no key here, so looking it up returns null.
     */
    public HashMap<Integer, List<SmscAccount>> loadAllAccountsMapByAppProfileId() {
        HashMap<Integer, List<SmscAccount>> smscAccounts = new HashMap<Integer, List<SmscAccount>>();
        for (SmscAccount account : smscAccountDao.loadAllAccounts()) {
			// A failed decryption is logged and skipped, leaving that account's password as
			// stored; the account is still grouped and returned.
			try {
				String encryptedPassword = account.getPassword();
				String decryptedPassword = PasswordEncryptionUtil.decryptPassword(encryptedPassword,
						this.ndpPropertiesCache.getSmscAccountsPasswordKey());
				account.setPassword(decryptedPassword);
			} catch (Exception ex) {
				NDPLogger.error("Error while decrypting account password", ex);
			}
            // The first account for a profile id creates its list; accounts with a null profile id
            // share one list under the null key, which HashMap allows.
            if (smscAccounts.get(account.getAppProfileId()) == null) {
                smscAccounts.put(account.getAppProfileId(), new ArrayList<SmscAccount>());
            }
            smscAccounts.get(account.getAppProfileId()).add(account);
        }
        return smscAccounts;
    }
    
    public List<SmscAccount> loadAllAccounts() {
        List<SmscAccount> smscAccounts = smscAccountDao.loadAllAccounts();
        // Decrypts in place on the objects the DAO returned, so the list returned is that same
        // list.
        for (SmscAccount account : smscAccounts) {
			try {
				String encryptedPassword = account.getPassword();
				String decryptedPassword = PasswordEncryptionUtil.decryptPassword(encryptedPassword,
						this.ndpPropertiesCache.getSmscAccountsPasswordKey());
				account.setPassword(decryptedPassword);
			} catch (Exception ex) {
				NDPLogger.error("Error while decrypting account password", ex);
			}
        }
        return smscAccounts;
    }

    public List<SmscAccount> loadActiveAccounts() {
        return smscAccountDao.loadAllAccounts();
    }
}
