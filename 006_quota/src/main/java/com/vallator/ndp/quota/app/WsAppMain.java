/*
 * Boots the quota service with Spring Boot, scanning components under com.vallator and loading
 * application.properties from the classpath before the context starts.
 */
package com.vallator.ndp.quota.app;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.PropertySource;

@SpringBootApplication(scanBasePackages = "com.vallator")
@PropertySource("classpath:application.properties")
public class WsAppMain {
	
	public static void main(String[] args) {
        SpringApplication.run(WsAppMain.class, args);
    }
}
