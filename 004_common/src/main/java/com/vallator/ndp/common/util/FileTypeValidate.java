/*
 * Classifies a string by how many commas it holds and checks that class against an expected one.
 */
package com.vallator.ndp.common.util;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
@Scope("singleton")
public class FileTypeValidate {

    public boolean verifyStringType(String value,int type) {


        int stringType=getStringType(value);
            if (stringType == type)
            {
                return true;
            }

            return false;
        }

    public int getStringType(String value) {

        int count=StringUtils.countOccurrencesOf(value,",");
        // The count is capped at 2, so the classes are 0, 1 or 2; "a,b,c,d" has three commas and
        // yields 2.
        return Math.min(count, 2);
    }
}
