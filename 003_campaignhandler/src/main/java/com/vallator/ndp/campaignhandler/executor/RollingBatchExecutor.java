/*
 * Batches payloads submitted from any thread. execute counts the payload as pending and queues a
 * task on the pool, and each task adds its payload to the shared list under the lock. A task hands
 * the list on when it reaches maxBatchSize or when the pending count falls to zero, so a lone
 * payload is consumed at once. consumeBatchList runs on a pool thread outside the lock. To finish,
 * call shutdown and then awaitTermination to flush what is left.
 */
package com.vallator.ndp.campaignhandler.executor;

import com.vallator.ndp.common.util.BackPressurePolicy;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Collects payloads on a thread pool into batches of up to maxBatchSize and hands each batch to consumeBatchList.
 * Eager: a batch is also handed over as soon as no payload is waiting behind it.
 */
public abstract class RollingBatchExecutor<T> {

    public enum Behaviour {
        Eager
    }

    private final int maxBatchSize;
    private final ThreadPoolExecutor executor;
    /**
     * Counts payloads submitted but not yet added to a list. It is raised before the task is
     * queued, so no task sees zero while another payload is already on its way.
     */
    private final AtomicInteger pending = new AtomicInteger();
    private ArrayList<T> batchList;

    public RollingBatchExecutor(int maxBatchSize, Behaviour behaviour, int corePoolSize, int maximumPoolSize,
                                long keepAliveTime, TimeUnit unit, int maxQueueSize, ThreadFactory threadFactory) {
        this.executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                new ArrayBlockingQueue<>(maxQueueSize), threadFactory, new BackPressurePolicy());
        this.maxBatchSize = maxBatchSize;
        this.batchList = new ArrayList<>(maxBatchSize);
    }

    protected abstract void consumeBatchList(ArrayList<T> batchList);

    public final void execute(T payload) {
        pending.incrementAndGet();
        executor.execute(() -> {
            ArrayList<T> batch = addAndRollList(payload);
            if (batch != null) {
                consumeBatchList(batch);
            }
        });
    }

    private synchronized ArrayList<T> addAndRollList(T payload) {
        batchList.add(payload);
        // Example with maxBatchSize 3 and five quick submissions: the third add reaches 3 and
        // hands on that batch, and the fifth brings pending to 0 and hands on the remaining 2.
        if (pending.decrementAndGet() == 0 || batchList.size() >= maxBatchSize) {
            return rollList();
        }
        return null;
    }

    private synchronized ArrayList<T> rollList() {
        ArrayList<T> batch = batchList;
        batchList = new ArrayList<>(maxBatchSize);
        return batch;
    }

    public final void shutdown() {
        executor.shutdown();
    }

    public final void awaitTermination() throws InterruptedException {
        // Waits with no practical limit for queued tasks to finish, then consumes any leftover
        // payloads on the calling thread.
        executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
        ArrayList<T> rest = rollList();
        if (!rest.isEmpty()) {
            consumeBatchList(rest);
        }
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }
}
