/*
 * Builds the primary connection pool from properties prefixed ndpdatasource and exposes the cache
 * refresh delay read from the database-loaded properties. It also provides a single-thread
 * scheduler for cache refresh jobs.
 */
package com.vallator.ndp.b2b.configration;

import com.vallator.ndp.b2b.app.AppInit;
import com.vallator.ndp.b2b.defines.B2bWebserviceDefines;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import javax.sql.DataSource;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

@Configuration
@EnableScheduling
public class DBConfiguration {

    @Bean(name = "ndp_datasource")
    @Primary
    public DataSource mainDataSource() {
        HikariDataSource hikariDataSource = new HikariDataSource(cmtDatabaseHikariConfig());
        return hikariDataSource;
    }

    @Bean
    @Primary
    @ConfigurationProperties(prefix = "ndpdatasource")
    public HikariConfig cmtDatabaseHikariConfig() {
        return new HikariConfig();
    }

    /**
     * Returns an anonymous object whose public field holds the refresh wait time. Because AppInit
     * is injected, its init has already run. Long.parseLong throws if the property is missing or
     * not numeric, which fails startup.
     */
    @Bean(name = "cachingFixedDelay")
    public Object cachingFixedDelay(AppInit appInt) {
        return new Object() {
            public Long chacheRefresherWaitTime = Long.parseLong(appInt.DbProperties.get(B2bWebserviceDefines.SystemPropertiesKeys.CACHING_SCHEDULER));
        };
    }

    @Bean
    public TaskScheduler cachingTaskScheduler() {
        ThreadPoolTaskScheduler scheduler = new ThreadPoolTaskScheduler();
        scheduler.setThreadNamePrefix(
                "CacheRefresher");
        // With one thread, jobs on this scheduler run one after another and never in parallel.
        scheduler.setPoolSize(1);
        scheduler.initialize();
        return scheduler;
    }
}
