package com.vallator.ndp.common.util;

import com.vallator.ndp.common.logger.NDPLogger;

import java.security.Key;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** PasswordEncryptionUtil -
 * Encrypts the password and decrypt it.
 *
 */
public class PasswordEncryptionUtil {

    /**
     * Encrypt password using secret key and return the
     * encrypted password
     * @param password
     * @param key
     * @return String
     */
    public static String encryptPassword(String password, String key) throws Exception {

        String encryptedPassword = null;

        try {

            // Create key and cipher
            Key encKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES");
    
            // Encrypt the cleartext
            cipher.init(Cipher.ENCRYPT_MODE, encKey);
            byte[] plainText = password.getBytes("UTF-8");
            byte[] cipherText = cipher.doFinal(plainText);
            encryptedPassword = Base64.getEncoder().encodeToString(cipherText);
        }
        catch(Exception ex) {
        	
        	NDPLogger.error("Error while encrypting password", ex);
        	throw ex;
        }

        return encryptedPassword;
    }

    /**
     * Decrypt password using secret key and return the 
     * decrypted password
     * @param password
     * @param key
     * @return String
     */
    public static String decryptPassword(String password, String key) throws Exception {

        String decryptedPassword = null;
        
        try {

	    	// Create key and cipher
	        Key decKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
	        Cipher cipher = Cipher.getInstance("AES");
	
	        // Decrypt the ciphertext
	        cipher.init(Cipher.DECRYPT_MODE, decKey);
	        byte[] cipherText = Base64.getDecoder().decode(password);
	        byte[] plainText = cipher.doFinal(cipherText);
	        decryptedPassword = new String(plainText, "UTF-8");
        }
        catch(Exception ex) {
        	
        	NDPLogger.error("Error while decrypting password", ex);
        	throw ex;
        }

        return decryptedPassword;
    }
}
