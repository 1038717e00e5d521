/*
 * Spring component exposing a no-argument validate method with an empty body.
 */
package com.vallator.ndp.b2b.validator;

import org.springframework.stereotype.Component;

@Component
public class TempValidator {

    public void validate() {
    }

}
