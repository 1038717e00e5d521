/*
 * Mutable holder for one thread pool's sizing numbers: core and maximum thread counts, keep-alive
 * and queue capacity. It is filled by DatabaseCache and read when a pool is built.
 */
package com.vallator.ndp.filehandler.defines;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each injection point its own instance, so the three pools' settings stay
 * separate.
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class ThreadPoolProperties {
    private int corePool;
    private int maxPool;
    /**
     * Unitless; the code that builds the pool picks the TimeUnit.
     */
    private int keepAlive;
    private int queueSize;

    public int getQueueSize() {
        return queueSize;
    }

    public void setQueueSize(int queueSize) {
        this.queueSize = queueSize;
    }

    public int getCorePool() {
        return corePool;
    }

    public void setCorePool(int corePool) {
        this.corePool = corePool;
    }

    public int getMaxPool() {
        return maxPool;
    }

    public void setMaxPool(int maxPool) {
        this.maxPool = maxPool;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }
}
