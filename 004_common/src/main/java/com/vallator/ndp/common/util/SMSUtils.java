/*
 * Helpers for SMS text. One fills {tag} placeholders from a comma list of tag=value pairs, another
 * reports placeholders that a dial string does not supply, and two check character ranges for
 * Arabic and ASCII text.
 */
package com.vallator.ndp.common.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class SMSUtils {

    public static String replaceSmsParameters(String smsParams, String notificationText) {
        // SMS parameter format = param1=param1value,param2=param2value
        // Notification text format = Hello {param1}, please pay {param2}

        String replacedText = notificationText;
        String[] parameters;
        // When the text is null or just "{SMS}", the whole parameter string is one pair, so its
        // value may itself contain commas.
        if (!(notificationText == null || notificationText.trim().equals("{SMS}")))
            parameters = smsParams.split(",");
        else
            parameters = new String[] { smsParams };

        for (String param : parameters) {
            int indexOfSeparator = param.indexOf("=");
            if (indexOfSeparator > -1) {
                // The split is at the first "=", so in "a=b=c" the tag is "a" and the value is
                // "b=c".
                String parameterTag = param.substring(0, indexOfSeparator);
                String parameterValue = param.substring(indexOfSeparator + 1,
                        param.length());

                if (parameterValue != null) {
                    String escapedValue = parameterValue;
                    Pattern pattern = Pattern.compile("([-&\\|!\\(\\){}\\[\\]\\^\"\\~\\*\\$\\?:\\\\])");
                    // Each listed special character gets a backslash; in a replaceAll replacement
                    // a backslash makes the next character literal, so $ and \ in the value are
                    // inserted unchanged. For example, "name=Ali,amt=5$" turns "Hello {name}, pay
                    // {amt}" into "Hello Ali, pay 5$".
                    escapedValue = pattern.matcher(escapedValue).replaceAll("\\\\$1");
                    replacedText = replacedText.replaceAll(Pattern.quote("{" + parameterTag + "}"), escapedValue);
                }
            }
        }

        return replacedText;
    }

    public static boolean containsArabic(String s) {
        boolean containsArabic = false;
        int stringLength = s.length();
        for (int i = 0; !containsArabic && i < stringLength; i++) {
            char character = s.charAt(i);
            // Checks the 0x0600 to 0x06FF block and stops at the first hit; an empty string gives
            // false.
            if (character > 0x05ff && character < 0x0700) { // if the character is an Arabic character
                containsArabic = true;
            }
        }

        return containsArabic;
    }

    public static boolean isEnglish(String s) {
        boolean isEnglish = true;
        int stringLength = s.length();
        for (int i = 0; isEnglish && i < stringLength; i++) {
            char character = s.charAt(i);
            // Any character above 0x7F fails the check, so only ASCII passes; an empty string
            // gives true.
            if (character > 0x7f) { // if the character is not an English character
                isEnglish = false;
            }
        }

        return isEnglish;
    }

    public static List<String> checkPlaceholdersExist(String smsScript, String dial) {
        String[] parameters = dial.split(",");
        Set<String> values = new HashSet<>();
        // The loop starts at index 1, so the first comma field of the dial is never read as a
        // tag=value pair.
        for (int i = 1; i < parameters.length; i++){
            String[] parameter = parameters[i].split("=");
            if(parameter.length > 1)
                values.add(parameter[0]);
        }
        List<String> invalidPlaceHolders = new ArrayList<>();
        int startingIndex = -1;
        int endingIndex = -1;

        do{
            // Each pass takes the text between the first "{" and the first "}", records it if no
            // tag matches, then removes that placeholder; "Hi {name}, pay {amt}" with dial
            // "x,name=Ali" returns [amt].
            startingIndex = smsScript.indexOf("{");
            endingIndex = smsScript.indexOf("}");

            if(!(startingIndex > -1 && endingIndex > -1))
                break;
            String placeholder = smsScript.substring(startingIndex + 1, endingIndex);
            if(!values.contains(placeholder))
                invalidPlaceHolders.add(placeholder);
            smsScript = smsScript.replaceFirst(Pattern.quote("{" + placeholder + "}"),"");
        }while(startingIndex > -1 && endingIndex > -1);

        return invalidPlaceHolders;
    }
}
