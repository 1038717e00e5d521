/*
 * Starts the campaign handler as a Spring Boot application, scanning both its own package and the
 * shared common package for components.
 */
package com.vallator.ndp.campaignhandler.app;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = {"com.vallator.ndp.campaignhandler", "com.vallator.ndp.common"})
public class CampaignHandlerMain {

    public static void main(String[] args) {
        SpringApplication.run(CampaignHandlerMain.class, args);
    }
}
