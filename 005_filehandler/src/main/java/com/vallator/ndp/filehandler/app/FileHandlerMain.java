/*
 * Spring Boot entry point for the file handler; component scanning also covers the common package,
 * so its components become beans here.
 */
package com.vallator.ndp.filehandler.app;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = {"com.vallator.ndp.filehandler", "com.vallator.ndp.common"})
public class FileHandlerMain {

    public static void main(String[] args) {
        SpringApplication.run(FileHandlerMain.class, args);
    }
}
