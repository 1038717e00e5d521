/*
 * Builds two HikariCP pools, each from a HikariConfig that Spring fills from the "ndpdatasource"
 * or "smsscript" property prefix. The "ndp_datasource" pool is primary, so it is injected wherever
 * a DataSource is not qualified. Scheduling is also enabled here, and a cache-refresh delay from
 * AppInit is exposed as a bean.
 */
package com.vallator.ndp.campaign.configuration;

import com.vallator.ndp.campaign.ws.app.AppInit;
import com.vallator.ndp.campaign.ws.defiens.WsDefines;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import javax.sql.DataSource;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
@Configuration
public class DBConfiguration {
	
	@Bean(name = "ndp_datasource")
    @Primary
    public HikariDataSource mainDataSource() {
		// In a proxied @Configuration class, this call returns the container's property-bound
		// HikariConfig bean rather than a new, empty one.
		HikariDataSource hikariDataSource = new HikariDataSource(NDPDatabaseHikariConfig());
        return hikariDataSource;
    }

	@Bean
	@Primary
	@ConfigurationProperties(prefix = "ndpdatasource")
	public HikariConfig NDPDatabaseHikariConfig() {
		return new HikariConfig();
	}
	
	
	@Bean(name = "sms_script")
    public DataSource mainSmsScript() {
		HikariDataSource hikariDataSource = new HikariDataSource(smsScriptConfig());
        return hikariDataSource;
    }

	@Bean
	@ConfigurationProperties(prefix = "smsscript")
	public HikariConfig smsScriptConfig() {
		return new HikariConfig();
	}
	
	// Holds the cache refresher wait time read from the database properties
	@Bean("cachingFixedDelay")
	public Object cachingFixedDelay(AppInit appInt)
	{
		// The field is computed once when the bean is created, so later changes to DbProperties
		// are not picked up; a null or non-numeric value makes parseLong throw, and startup fails.
		return new Object() {
			public Long chacheRefresherWaitTime = Long
					.parseLong(appInt.DbProperties.get(WsDefines.SystemPropertiesKeys.CACHING_SCHEDULER));
		};	
	}

}
