// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/** The Spring Boot start of a program built on the engine: it scans every com.vallator package. */
@SpringBootApplication(scanBasePackages = "com.vallator")
public class CoreMain {

    public static void main(String[] args) {
        SpringApplication.run(CoreMain.class, args);
    }
}
