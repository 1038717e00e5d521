/*
 * Boots the Spring application and scans every package under the shared root, so components from
 * the common modules are picked up. It also adds two classpath property files to the environment.
 */
package com.vallator.ndp.b2b.app;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;

@SpringBootApplication(scanBasePackages = "com.vallator.ndp")
@PropertySources({
    @PropertySource("classpath:application.properties"),
    @PropertySource("classpath:Messages.properties")
})
public class B2bApp {

    public static void main(String[] args) {
        SpringApplication.run(B2bApp.class, args);

    }
}
