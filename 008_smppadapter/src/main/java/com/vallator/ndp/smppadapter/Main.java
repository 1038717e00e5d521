/*
 * Boots the Spring application and declares a bean that holds Sms.class for components that inject
 * a Class value.
 */
package com.vallator.ndp.smppadapter;

import com.vallator.smsbroker.CoreMain;
import com.vallator.smsbroker.model.Sms;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.PropertySource;

@SpringBootApplication(scanBasePackages = {"com.vallator"})
@PropertySource(value = {"classpath:application.properties"})
public class Main {

	public static void main(String[] args) throws Exception {
		// CoreMain, not Main, is the primary source, so Main's annotations and bean apply only if
		// scanning from CoreMain reaches this class.
		SpringApplication.run(CoreMain.class, args);
	}

	@Bean
	public Class<?> smsTypeParameterClass(){
		return Sms.class;
	}

}
