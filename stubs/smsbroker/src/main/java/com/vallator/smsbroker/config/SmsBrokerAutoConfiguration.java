// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.config;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallator.smsbroker.cache.PropertiesCache;
import com.vallator.smsbroker.db.facade.DequeueFacade;
import com.vallator.smsbroker.db.facade.EnqueueFacade;
import com.vallator.smsbroker.db.facade.SmsHistoryFacade;
import com.vallator.smsbroker.manager.CampaignsBucket;
import com.vallator.smsbroker.manager.SBEventManager;
import com.vallator.smsbroker.manager.SendingManager;
import com.vallator.smsbroker.model.Sms;
import com.vallator.smsbroker.task.DeliveryUpdateTask;
import com.vallator.smsbroker.utils.CustomThreadFactory;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The engine's beans, for every program that has the engine on its classpath: settings, queue and history facades;
 * and, for a program with an SBEventManager, the defaults of what the program does not define itself.
 */
@AutoConfiguration(after = JdbcTemplateAutoConfiguration.class)
public class SmsBrokerAutoConfiguration {

    private static final ObjectMapper SMS_JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    @Bean
    @ConfigurationProperties(prefix = "smsbroker")
    public PropertiesCache smsBrokerPropertiesCache() {
        return new PropertiesCache();
    }

    @Bean
    public EnqueueFacade<Sms> smsBrokerEnqueueFacade(JdbcTemplate jdbcTemplate) {
        return new EnqueueFacade<>(jdbcTemplate, SMS_JSON);
    }

    @Bean
    public DequeueFacade smsBrokerDequeueFacade(JdbcTemplate jdbcTemplate) {
        return new DequeueFacade(jdbcTemplate);
    }

    @Bean
    public SmsHistoryFacade smsBrokerSmsHistoryFacade(JdbcTemplate jdbcTemplate, PropertiesCache smsBrokerPropertiesCache) {
        return new SmsHistoryFacade(jdbcTemplate, smsBrokerPropertiesCache);
    }

    @Bean
    @ConditionalOnBean(SBEventManager.class)
    @ConditionalOnMissingBean(ScheduledThreadPoolExecutor.class)
    public ScheduledThreadPoolExecutor smsBrokerScheduledTasksPool() {
        return new ScheduledThreadPoolExecutor(1, new CustomThreadFactory("SmsBroker", "Refresh"));
    }

    @Bean
    @ConditionalOnBean(SBEventManager.class)
    @ConditionalOnMissingBean(SendingManager.class)
    @SuppressWarnings("rawtypes")
    public SendingManager smsBrokerSendingManager(ObjectProvider<DeliveryUpdateTask> deliveryUpdateTask,
                                                  PropertiesCache smsBrokerPropertiesCache) {
        return new SendingManager<>(deliveryUpdateTask.getIfUnique(), smsBrokerPropertiesCache);
    }

    @Bean
    @ConditionalOnBean(SBEventManager.class)
    @ConditionalOnMissingBean(CampaignsBucket.class)
    @SuppressWarnings("rawtypes")
    public CampaignsBucket smsBrokerCampaignsBucket(ApplicationContext appContext, SendingManager sendingManager,
                                                    PropertiesCache smsBrokerPropertiesCache) {
        return new CampaignsBucket<>(appContext, sendingManager, smsBrokerPropertiesCache);
    }
}
