package com.vallator.ndp.common.util;

import com.vallator.ndp.common.logger.NDPLogger;

import java.nio.ByteBuffer;
import java.security.Key;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** PasswordEncryptionUtil -
 * Encrypts the password (AES/GCM with a random IV, marked by GCM_PREFIX) and decrypt it;
 * passwords stored before without the prefix (plain "AES", i.e. ECB) still decrypt.
 *
 */
public class PasswordEncryptionUtil {

    private static final String GCM_PREFIX = "{GCM}";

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
            // A fresh random 12-byte IV per call, so the same password encrypts differently each
            // time; 128 is the tag length in bits. The key string's UTF-8 bytes must be 16, 24 or
            // 32 long, or init throws.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
    
            // Encrypt the cleartext, the IV goes before it
            cipher.init(Cipher.ENCRYPT_MODE, encKey, new GCMParameterSpec(128, iv));
            byte[] plainText = password.getBytes("UTF-8");
            byte[] cipherText = cipher.doFinal(plainText);
            // Stored form is the prefix, then Base64 of IV followed by ciphertext with tag;
            // decryptPassword relies on this order and the 12-byte IV length.
            encryptedPassword = GCM_PREFIX + Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + cipherText.length).put(iv).put(cipherText).array());
        }
        catch(Exception ex) {
        	
        	NDPLogger.error("Error while encrypting password", ex);
        	// Logged and rethrown, so callers still see the failure instead of a null result.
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
	        // A value without the prefix is read in the older plain "AES" form and its whole
	        // Base64 text is decoded.
	        boolean gcm = password.startsWith(GCM_PREFIX);
	        Cipher cipher = Cipher.getInstance(gcm ? "AES/GCM/NoPadding" : "AES");
	
	        // Decrypt the ciphertext (GCM: after its 12-byte IV)
	        byte[] cipherText = Base64.getDecoder().decode(gcm ? password.substring(GCM_PREFIX.length()) : password);
	        if (gcm) {
	            // The first 12 decoded bytes are the IV and the rest is ciphertext plus tag; a
	            // wrong key or altered text fails the tag check and throws.
	            cipher.init(Cipher.DECRYPT_MODE, decKey, new GCMParameterSpec(128, cipherText, 0, 12));
	        } else {
	            cipher.init(Cipher.DECRYPT_MODE, decKey);
	        }
	        byte[] plainText = gcm ? cipher.doFinal(cipherText, 12, cipherText.length - 12) : cipher.doFinal(cipherText);
	        decryptedPassword = new String(plainText, "UTF-8");
        }
        catch(Exception ex) {
        	
        	NDPLogger.error("Error while decrypting password", ex);
        	throw ex;
        }

        return decryptedPassword;
    }
}
