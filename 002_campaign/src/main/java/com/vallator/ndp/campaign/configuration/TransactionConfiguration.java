/*
 * Registers the transaction manager used by Spring's annotation-driven transactions and ties it to
 * the "ndp_datasource" pool.
 */
package com.vallator.ndp.campaign.configuration;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
public class TransactionConfiguration {
	/**
	 * Only connections from this pool join those transactions; work done through the "sms_script"
	 * pool is not committed or rolled back by this manager.
	 */
	@Autowired
	@Qualifier("ndp_datasource")
    private DataSource datasource;
	
	@Bean
	public PlatformTransactionManager transactionManager() {
		DataSourceTransactionManager transactionManager = new DataSourceTransactionManager();
		transactionManager.setDataSource(datasource);
        return transactionManager;
    }
}
