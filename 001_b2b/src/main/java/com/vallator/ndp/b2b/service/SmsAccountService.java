/*
 * Account passwords are stored encrypted and handed out decrypted, using a symmetric key read from
 * the SMSC_ACCOUNT_PASSWORD_KEY property. The write paths encrypt the model's password in place
 * before the SmscAccountDao call and turn any failure into a GENERAL_ERROR NDPException. The
 * single-account reads decrypt after the DAO call, while getAllAccounts returns its list without
 * decrypting. Delete uses no key.
 */
package com.vallator.ndp.b2b.service;

import com.vallator.ndp.b2b.dao.SmscAccountDao;
import com.vallator.ndp.b2b.model.SmscAccountModel;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.util.PasswordEncryptionUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SmsAccountService {

    @Autowired
    SmscAccountDao accountDao;

    /**
     * The same key serves encryptPassword and decryptPassword, so a row must be read back with the
     * key it was written with.
     */
    @Value("${SMSC_ACCOUNT_PASSWORD_KEY}")
    private String symmetricEncryptionKey;

    public List<SmscAccountModel> getAllAccounts(Integer userId, Integer entityId, Integer accessLevel) throws NDPException {
        try {
            return  accountDao.getAllSmscAccounts(userId, entityId, accessLevel);
        } catch (Exception ex) {
            NDPLogger.info(" getAllAccounts ended with exception");
            NDPLogger.debugError(" getAllAccounts ended with exception ex : " + ex.getMessage());
            NDPLogger.error(" getAllAccounts ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    public SmscAccountModel getSmscAccountById(int id, Integer entityId, Integer userId, Integer accessLevel) throws NDPException {
        // The DAO call sits outside the try, so its exceptions propagate unlogged; only decryption
        // is guarded.
        SmscAccountModel accountToReturn = accountDao.getSmscAccountById(id, entityId, userId, accessLevel);
        try {
            if (accountToReturn != null) {
                accountToReturn.setPassword(PasswordEncryptionUtil.decryptPassword(accountToReturn.getPassword(), symmetricEncryptionKey));
            }
        } catch (Exception ex) {
            // A decryption failure is only logged: the account is still returned, with its
            // password left as stored.
            NDPLogger.error("get account by id ended with exception ex : " + ex.getMessage(), ex);
        }
        return accountToReturn;
    }

    /**
     * This follows the same decrypt-after-read flow as getSmscAccountById, keyed by name and
     * without the access-scoping arguments; a null from the DAO is returned as null.
     */
    public SmscAccountModel getSmscAccountByName(String name) throws NDPException {
        SmscAccountModel accountToReturn = accountDao.getSmscAccountByName(name);
        try {
            if (accountToReturn != null) {
                accountToReturn.setPassword(PasswordEncryptionUtil.decryptPassword(accountToReturn.getPassword(), symmetricEncryptionKey));
            }
        } catch (Exception ex) {
            NDPLogger.error("get account by name ended with exception ex : " + ex.getMessage(), ex);
        }
        return accountToReturn;
    }

    public boolean insertAccount(SmscAccountModel accountModel) throws NDPException {
        try {
            // The password is encrypted in place, so after this call the caller's model holds the
            // ciphertext rather than the plaintext it passed in; the password must be plain on
            // entry.
            accountModel.setPassword(PasswordEncryptionUtil.encryptPassword(accountModel.getPassword(), symmetricEncryptionKey));
            return accountDao.createSmscAccount(accountModel);
        } catch (Exception ex) {
            NDPLogger.info(" insertAccount ended with exception");
            NDPLogger.debugError(" insertAccount ended with exception ex : " + ex.getMessage());
            NDPLogger.error(" insertAccount ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    public boolean editAccount(SmscAccountModel accountModel) throws NDPException {
        try {
            // As in insertAccount, the password is encrypted unconditionally, so the model must
            // carry the plaintext password it should be stored with.
            accountModel.setPassword(PasswordEncryptionUtil.encryptPassword(accountModel.getPassword(), symmetricEncryptionKey));
            return accountDao.updateSmscAccount(accountModel);
        } catch (Exception ex) {
            NDPLogger.info(" insertAccount ended with exception");
            NDPLogger.debugError(" insertAccount ended with exception ex : " + ex.getMessage());
            NDPLogger.error(" insertAccount ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }

    public boolean deleteAccount(Integer accountId) throws NDPException {
        try {
            // There is nothing to encrypt here; the DAO result is returned and failures are
            // wrapped as in the write paths.
            return accountDao.deleteSmscAccount(accountId);
        } catch (Exception ex) {
            NDPLogger.info(" deleteAccount ended with exception");
            NDPLogger.debugError(" deleteAccount ended with exception ex : " + ex.getMessage());
            NDPLogger.error(" deleteAccount ended with exception ex : " + ex.getMessage(), ex);
            throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
        }
    }
}
