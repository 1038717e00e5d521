/*
 * Declares the three shared executors that NDPEventManager drives. Each gets a thread factory bean
 * from the context, with a name passed as its constructor argument. The reader pool is sized from
 * DatabaseCache.
 */
package com.vallator.ndp.filehandler.managers;

import com.vallator.ndp.filehandler.defines.DatabaseCache;
import com.vallator.ndp.filehandler.util.NDPThreadsFactory;
import com.vallator.ndp.filehandler.util.RejectionHandler;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;

@SpringBootConfiguration
public class NDPSpringConfigurationManager {

    @Autowired
    DatabaseCache dbProperties;
    @Autowired
    ApplicationContext context;

    @Bean
    public ScheduledThreadPoolExecutor listenerThreadPool() {
        // Fixed at five core threads, three of which are taken by the listeners that
        // NDPEventManager schedules.
        ScheduledThreadPoolExecutor scheduledThreadPool = new ScheduledThreadPoolExecutor(5);
        scheduledThreadPool.setThreadFactory(context.getBean(NDPThreadsFactory.class, "Listener"));
        return scheduledThreadPool;
    }

    @Bean
    public ScheduledThreadPoolExecutor refreshThreadPool() {
        // A single thread, so refresh runs execute one after another.
        ScheduledThreadPoolExecutor refreshThreadPool = new ScheduledThreadPoolExecutor(1);
        refreshThreadPool.setThreadFactory(context.getBean(NDPThreadsFactory.class, "Refresh-Task"));
        return refreshThreadPool;
    }

    @Bean
    public ThreadPoolExecutor fileReadersPool() {
        // Queue capacity and pool sizes come from the reader settings. Tasks arriving when all
        // threads are busy and the queue is full go to the RejectionHandler bean.
        ThreadPoolExecutor fileReaders = new ThreadPoolExecutor(
                dbProperties.getReader().getCorePool(),
                dbProperties.getReader().getMaxPool(),
                dbProperties.getReader().getKeepAlive(),
                TimeUnit.DAYS,
                new ArrayBlockingQueue<>(dbProperties.getReader().getQueueSize()),
                context.getBean(NDPThreadsFactory.class, "Readers"),
                context.getBean(RejectionHandler.class));
        return fileReaders;
    }

}
