/*
 * Holds forbidden sender names and forbidden words in memory, so each message check is a map
 * lookup or a scan of the word set instead of a database query. Both sets are loaded once at bean
 * start-up, lower-cased and trimmed, and the checks lower-case their input before comparing. Only
 * key presence matters; every stored value is false.
 */
package com.vallator.ndp.common.cache;

import com.vallator.ndp.common.dao.LkForbiddenSenderDao;
import com.vallator.ndp.common.dao.LkForbiddenWordDao;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.database.LkForbiddenSenderModel;
import com.vallator.ndp.common.models.database.LkForbiddenWordModel;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/*
    Cache for Forbidden sender names/words to avoid browsing them from db for each message
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
public class LkForbiddenCache {

    @Autowired
    private LkForbiddenSenderDao forbiddenSenderDao;

    @Autowired
    private LkForbiddenWordDao forbiddenWordDao;

    public HashMap<String, Boolean> forbiddenSenders;
    public HashMap<String, Boolean> forbiddenWords;

    @PostConstruct
    public void loadData() {

        try {

            HashMap<String, Boolean> forbiddenSendersTmp = new HashMap<>();

            List<LkForbiddenSenderModel> fSenderList = forbiddenSenderDao.list();

            for (LkForbiddenSenderModel fSender : fSenderList) {
                // Lower-casing and trimming here lets " BANK " and "bank" collapse into one key.
                forbiddenSendersTmp.put(fSender.getText().toLowerCase().trim(), false);
            }

            // The new map replaces the old one only after it is complete.
            forbiddenSenders = forbiddenSendersTmp;
            NDPLogger.debug("Loaded " + fSenderList.size() + " Forbidden Senders");

            HashMap<String, Boolean> forbiddenWordsTmp = new HashMap<>();

            List<LkForbiddenWordModel> fWordList = forbiddenWordDao.list();

            for (LkForbiddenWordModel fWord : fWordList) {
                forbiddenWordsTmp.put(fWord.getText().toLowerCase().trim(), false);
            }

            forbiddenWords = forbiddenWordsTmp;
            NDPLogger.debug("Loaded " + fWordList.size() + " Forbidden Words");

        } catch (NDPException e) {
            // A failure in the word load leaves the new senders in place, while forbiddenWords
            // keeps its previous value, null if this is the first load.
            NDPLogger.debug("Error Occurred While Loading Forbidden Cache: " + e.getMessage());
        }
    }

    public boolean isContainsForbiddenSenderName(String senderName) {
        if (senderName != null) {
            // Exact match after normalization: "Bank " matches a stored "bank", but "MyBank" does
            // not.
            return forbiddenSenders.get(senderName.toLowerCase().trim()) != null;
        } else {
            return false;
        }
    }

    public boolean iscontainsForbiddenWord(String script) {
        if (script != null) {
            Set<String> words = forbiddenWords.keySet();
            for (String word : words) {
                // Substring match, so a stored "spam" is found inside "No SPAMMING here".
                if (script.toLowerCase().contains(word)) {
                    return true;
                }
            }
        }

        return false;
    }


}
