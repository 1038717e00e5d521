/*
 * Hashes passwords with PBKDF2-HMAC-SHA256 and a fresh random salt, checks a candidate against a
 * stored "iterations:salt:hash" string, and generates random passwords. hash and authenticate
 * share pbkdf2, and authenticate reads the iteration count from the stored string, so changing
 * ITERATIONS leaves existing hashes verifiable. A single SecureRandom supplies both the salts and
 * the password characters.
 */
package com.vallator.ndp.common.services;

import org.springframework.stereotype.Service;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * PasswordAuthentication -
 * Salted, slow one-way password hashes (PBKDF2), stored as "iterations:salt:hash",
 * and random passwords for new users.
 */
@Service
public class PasswordAuthentication {

    private static final String ALGORITHM = "PBKDF2WithHmacSHA256";
    private static final int ITERATIONS = 65536;
    private static final int SALT_BYTES = 16;
    private static final int HASH_BITS = 256;
    /**
     * Omits I, O, l, 0 and 1, leaving 57 characters.
     */
    private static final String PASSWORD_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";

    private final SecureRandom random = new SecureRandom();

    public String hash(String password) {
        byte[] salt = new byte[SALT_BYTES];
        random.nextBytes(salt);
        Base64.Encoder encoder = Base64.getEncoder();
        // Base64 never emits ':', so authenticate splits this into exactly three parts; a 16-byte
        // salt encodes to 24 characters and the 32-byte hash to 44.
        return ITERATIONS + ":" + encoder.encodeToString(salt) + ":" + encoder.encodeToString(pbkdf2(password, salt, ITERATIONS));
    }

    public boolean authenticate(String password, String storedHash) {
        if (password == null || storedHash == null) {
            return false;
        }
        String[] parts = storedHash.split(":");
        if (parts.length != 3) {
            return false;
        }
        Base64.Decoder decoder = Base64.getDecoder();
        byte[] expected = decoder.decode(parts[2]);
        // A malformed count or Base64 part throws NumberFormatException or
        // IllegalArgumentException instead of returning false.
        byte[] actual = pbkdf2(password, decoder.decode(parts[1]), Integer.parseInt(parts[0]));
        // Compares in time that does not depend on where the bytes first differ.
        return MessageDigest.isEqual(expected, actual);
    }

    public String generatePassword(int length) {
        StringBuilder password = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            password.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
        }
        return password.toString();
    }

    private static byte[] pbkdf2(String password, byte[] salt, int iterations) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, HASH_BITS);
            return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Password hashing is not available", e);
        }
    }
}
