/*
 * Routes concatenated-SMS update tasks into per-key batching queues that all run on one shared
 * thread pool. execute finds the queue for a key and hands it the task, creating an
 * UpdateConcatSms the first time that key is seen. The queue groups tasks into batches and passes
 * each batch to the update task. The pool makes submitters wait when its work queue is full
 * instead of rejecting them. shutdown stops that single pool, which stops the work of every key at
 * once.
 */
package com.vallator.ndp.smppadapter.executor;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.smppadapter.task.UpdateTask;
import com.vallator.smsbroker.utils.CustomThreadFactory;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class InsertConcatenationsExecutor<T> {

    private final ThreadPoolExecutor tasksExecutor;
    private int maxBatchSize;

    /**
     * One batching queue per key; all of them share tasksExecutor and updateTask.
     */
    private ConcurrentHashMap<String, RollingBatchExecutor<T>> queuesMap;
    private UpdateTask updateTask;

    public InsertConcatenationsExecutor(int corePoolSize, int maxPoolSize, int keepAliveTime, int queueSize, int maxBatchSize, UpdateTask updateTask, CustomThreadFactory customThreadFactory) {

        // The rejection handler puts the task into the bounded queue with a blocking put, so the
        // caller waits for space instead of getting RejectedExecutionException; if that wait is
        // interrupted, the task is dropped after logging.
        tasksExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(queueSize), customThreadFactory, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                try {
                    executor.getQueue().put(r);
                } catch (InterruptedException ex) {
                    NDPLogger.error("Interrupted while waiting on task queue!", ex);
                }
            }
        });

        this.maxBatchSize = maxBatchSize;
        queuesMap = new ConcurrentHashMap<>();
        this.updateTask = updateTask;
    }

    /**
     * Waits up to the timeout for running and queued tasks. If the wait is interrupted,
     * shutdownNow cancels what is still queued and logs how many tasks never started.
     */
    public void shutdown(long timeout, TimeUnit timeoutTimeUnit) {
        NDPLogger.info("Start shutdown insert concatenations tasks!");
        tasksExecutor.shutdown();
        try {
            tasksExecutor.awaitTermination(timeout, timeoutTimeUnit);
        } catch (InterruptedException ex) {

            NDPLogger.error("Interrupted while waiting for insert concatenations task executor to finish! let's force shutdown", ex);
            try {
                List<Runnable> waitingList = tasksExecutor.shutdownNow();

                if (waitingList != null) {
                    NDPLogger.info("insert concatenations tasks Shutdown finish with [" + waitingList.size() + "] remaining tasks!");
                }
            } catch (Exception e) {
                NDPLogger.error("Exception while force shutdown for insert concatenations task executor!", e);
            }
        }
    }

    /**
     * Reads the map without locking first; only a miss goes through the synchronized createQueue,
     * which checks again so two threads racing on a new key end up with the same queue.
     */
    public void execute(String key, T task) {
        RollingBatchExecutor<T> queue = queuesMap.get(key);

        if (queue == null) {
            queue = createQueue(key);
        }

        queue.execute(task);
    }

    private synchronized RollingBatchExecutor<T> createQueue(String key) {

        RollingBatchExecutor<T> queue = queuesMap.get(key);
        
        if (queue == null) {

            // A new queue shares the pool and the update task; only its batch list belongs to this
            // key.
            queue = new UpdateConcatSms(maxBatchSize, tasksExecutor, updateTask);
            queuesMap.put(key, queue);

            NDPLogger.debug("Created new updateSmsQueue for key:" + key);
        }

        return queue;
    }
}
