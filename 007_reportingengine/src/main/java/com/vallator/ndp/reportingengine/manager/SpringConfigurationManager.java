/*
 * Spring Boot configuration that defines the database connection pool and three scheduled
 * executors, each with one core thread.
 */
package com.vallator.ndp.reportingengine.manager;

import com.vallator.ndp.common.util.CustomThreadFactory;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Scope;

@SpringBootConfiguration
public class SpringConfigurationManager {
	 
    /**
     * The HikariConfig is filled from application properties under the ndpdatasource prefix.
     */
    @Bean
    @ConfigurationProperties(prefix = "ndpdatasource")
    public HikariConfig ndpDatasourceHikariConfig() {
        return new HikariConfig();
    }

    @Bean
    @Autowired
    public HikariDataSource dataSource(HikariConfig ndpDatasourceHikariConfig) {
        return new HikariDataSource(ndpDatasourceHikariConfig);
    }
    /**
     * Singleton executor that runs the cache refresh worker; SpringEventsManager receives it
     * through a constructor parameter with the same name.
     */
    @Bean
    public ScheduledThreadPoolExecutor refreshPoolPool() {

        return new ScheduledThreadPoolExecutor(1, new CustomThreadFactory("RefreshPool", "Refresh"));
    }
    /**
     * Prototype scope means each lookup of this bean creates a new executor.
     */
    @Bean
    @Scope("prototype")
    public ScheduledThreadPoolExecutor jobWorkerPool() {
        return new ScheduledThreadPoolExecutor(1, new CustomThreadFactory("jobWorkerPool", "Jobs"));
    }
    /**
     * Singleton executor received by SpringEventsManager as monitorPoolPool.
     */
    @Bean
    public ScheduledThreadPoolExecutor monitorPoolPool() {
        return new ScheduledThreadPoolExecutor(1, new CustomThreadFactory("MonitorPool", "Monitor"));
    }

	 

}
