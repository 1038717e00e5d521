package com.vallator.ndp.campaignhandler.manager;

import com.vallator.ndp.common.util.CustomThreadFactory;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;

/**
 * Spring Boot configuration file used to configure the Spring Framework
 */
@SpringBootConfiguration
public class SpringConfigurationManager {

	/**
	 * A {@link HikariConfig} object will be injected in the context cache with qualifier ndpDatasourceHikariConfig
	 *  which is initialized directly isnide the application
     *	with corresponding properties with prefix ndpdatasource
	 */
	
	@Bean
	@ConfigurationProperties(prefix = "ndpdatasource")
	public HikariConfig ndpDatasourceHikariConfig() {
		return new HikariConfig();
	}
	
	
	/**
	 * A {@link Bean} of a {@link HikariDataSource} object will be injected in the context 
	 * initiated with the previously initialized {@link HikariConfig} bean
	 * with qualifier ndpDatasourceHikariConfig
	 * 
	 * @param ndpDatasourceHikariConfig a {@link HikariConfig} object autowired in the context
	 * @return a {@link HikariDataSource} object to be autowired in the context for JDBC Connections
	 */
	@Bean
	@Autowired
	public HikariDataSource dataSource(HikariConfig ndpDatasourceHikariConfig) {
		// The HikariDataSource constructor validates the config and starts the pool immediately,
		// so a bad ndpdatasource property fails context startup.
		return new HikariDataSource(ndpDatasourceHikariConfig);
	}

	
    /**
     * All four executors share one type. SpringEventsManager's constructor picks each one by
     * matching its parameter name to these method names, so renaming either side breaks the
     * wiring. Each pool has one thread, so runs of its task never overlap.
     */
    @Bean
    public ScheduledThreadPoolExecutor refreshPoolPool() {
        return new ScheduledThreadPoolExecutor(1, new CustomThreadFactory("RefreshPool", "Refresh"));
    }

    @Bean
    public ScheduledThreadPoolExecutor refreshInternalUsersPool() {
        return new ScheduledThreadPoolExecutor(1,new CustomThreadFactory("RefreshInternalUsersPool", "RefreshInternals"));
    }
    
    @Bean
    public ScheduledThreadPoolExecutor monitorPoolPool() {
        return new ScheduledThreadPoolExecutor(1, new CustomThreadFactory("MonitorPool", "Monitor"));
    }
    
    @Bean
    public ScheduledThreadPoolExecutor CampaignsCleaner() {
        return new ScheduledThreadPoolExecutor(1, new CustomThreadFactory("CampaignsCleaner", "Cleaner"));
    }

	
}
