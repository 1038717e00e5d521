/*
 * Static null-safe checks for phone numbers, emails, usernames, names and addresses; the password
 * and user id checks only reject null.
 */
package com.vallator.ndp.common.util;

import org.apache.commons.validator.routines.EmailValidator;
import org.apache.commons.validator.routines.RegexValidator;

public final class ValidationsUtil {

    public static Boolean isValidMsisdn(String msisdn) {
        // Accepts an optional plus, then "01", one character from the bracketed class and eight
        // digits, for example 01012345678.
        return (msisdn != null && msisdn.matches("[+]?[0][1][1|0|2|5][0-9]{8}"));

    }

    public static Boolean isValidEmail(String email) {
        return (email != null && EmailValidator.getInstance().isValid(email));
    }

    public static Boolean isValidPassword(String password) {
        return password != null;

    }

    public static Boolean isValidUserId(Integer id) {
        return id != null;
    }

    public static boolean isValidUserName(String username) {

        boolean isValid = false;

        // The false flag makes matching case-insensitive; a letter followed by 1 to 24 letters,
        // digits, "_", "." or "-" gives 2 to 25 characters.
        RegexValidator regex = new RegexValidator("^[a-zA-Z][a-zA-Z0-9_.-]{1,24}$",false);

        if ((username != null && regex.isValid(username))) {
            isValid = true;
        }
        return isValid;
    }

    public static boolean isValidName(String name) {

        /*
        first char must be an alphabet.
        other chars can be alphabet or space, ', -, . only
        */

        boolean isValid = false;

        // Same 2 to 25 length rule as usernames, with space, apostrophe, dot and hyphen allowed
        // after the first letter.
        RegexValidator regex = new RegexValidator("^[a-zA-Z][a-zA-Z .'-]{1,24}" +
                "$",false);

        if ((name != null && regex.isValid(name))) {
            isValid = true;
        }
        return isValid;
    }

    public static boolean isValidAddress(String address) {
        // Only the length is checked, so an empty address passes.
        return (address != null && (address.length() <= 100));
    }
}
