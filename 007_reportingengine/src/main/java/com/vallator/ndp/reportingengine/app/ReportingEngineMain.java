/*
 * Spring Boot entry point for the reporting engine; component scanning includes the common
 * package, so its shared components are wired in as beans too.
 */
package com.vallator.ndp.reportingengine.app;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = {"com.vallator.ndp.reportingengine", "com.vallator.ndp.common"})
public class ReportingEngineMain {

    public static void main(String[] args) {
        SpringApplication.run(ReportingEngineMain.class, args);
    }
}
