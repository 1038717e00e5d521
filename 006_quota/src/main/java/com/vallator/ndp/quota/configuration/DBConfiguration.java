/*
 * Builds the database connection pool and a single-thread scheduled executor, and switches on
 * Spring's handling of scheduled methods.
 */
package com.vallator.ndp.quota.configuration;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.scheduling.annotation.EnableScheduling;

@Configuration
@EnableScheduling
public class DBConfiguration {
	
	@Bean
	@Autowired
	public HikariDataSource dataSource(HikariConfig hikariConfig) {
	    return new HikariDataSource(hikariConfig);
	}

	/**
	 * Spring binds the properties that start with ndpdatasource onto this HikariConfig; marked
	 * primary so it is chosen when another HikariConfig bean exists.
	 */
	@Bean
	@Primary
	@ConfigurationProperties(prefix = "ndpdatasource")
	public HikariConfig hikariConfig() {
	    return new HikariConfig();
	}
	
	@Bean
	public ScheduledThreadPoolExecutor refreshPool() {
		// Core pool size 1, so tasks submitted here run one after another.
		return new ScheduledThreadPoolExecutor(1);
	}
}
