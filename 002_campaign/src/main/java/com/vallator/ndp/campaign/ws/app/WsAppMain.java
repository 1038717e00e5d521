/*
 * Spring Boot entry point. It scans every com.vallator.ndp package so shared common beans are
 * picked up, and loads application.properties and Messages.properties from the classpath.
 */
package com.vallator.ndp.campaign.ws.app;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;

@SpringBootApplication(scanBasePackages = "com.vallator.ndp")
@PropertySources({ @PropertySource("classpath:application.properties"),
		@PropertySource("classpath:Messages.properties") })
public class WsAppMain {

	public static void main(String[] args) {
		SpringApplication.run(WsAppMain.class, args);
	}

}
