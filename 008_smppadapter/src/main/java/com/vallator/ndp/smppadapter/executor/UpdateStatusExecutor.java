/*
 * Runs SMS status updates on one shared, bounded thread pool while keeping a separate rolling
 * batch executor for each string key. Callers pass each item to execute with a key. The first item
 * for a key creates an UpdateSmsStatus that gets the pool, the batch size and the update task, and
 * every later item for that key goes to the same instance. Entries are never removed from the map,
 * so it holds one batch executor per distinct key seen. shutdown acts only on the shared pool and
 * leaves the per-key executors in the map.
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

public class UpdateStatusExecutor<T> {

    private final ThreadPoolExecutor tasksExecutor;
    private int maxBatchSize;
    private UpdateTask updateTask;
    /**
     * Maps each key to its batch executor; entries are only added, by createQueue, while holding
     * the instance lock.
     */
    private ConcurrentHashMap<String, RollingBatchExecutor<T>> queuesMap;

    public UpdateStatusExecutor(int corePoolSize, int maxPoolSize, int keepAliveTime,
            int queueSize, int maxBatchSize, UpdateTask updateTask, CustomThreadFactory customThreadFactory) {
        // a rejected task blocks the caller until the queue has room
        tasksExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,
                new ArrayBlockingQueue<>(queueSize), customThreadFactory, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                try {
                    // put waits for a free slot in the bounded work queue, so producers are
                    // throttled instead of getting RejectedExecutionException; if the wait is
                    // interrupted, the error is logged and the task is not queued.
                    executor.getQueue().put(r);
                } catch (InterruptedException ex) {
                    NDPLogger.error("Interrupted while waiting on task queue!", ex);
                }
            }
        });
        queuesMap = new ConcurrentHashMap<>();
        this.maxBatchSize = maxBatchSize;
        this.updateTask = updateTask;
    }

    public void shutdown(long timeout, TimeUnit timeoutTimeUnit) {
        NDPLogger.info("Start shutdown update status tasks!");
        tasksExecutor.shutdown();
        try {
            NDPLogger.info("Start shutdown awaitTermination update status tasks! with timeout: [" + timeout + "]");
            // The boolean result is not checked, so if the timeout passes with tasks still running
            // nothing more happens; only an interrupt during the wait leads to shutdownNow below.
            tasksExecutor.awaitTermination(timeout, timeoutTimeUnit);
            NDPLogger.info("End shutdown awaitTermination update status tasks! with timeout: [" + timeout + "]");
        } catch (InterruptedException ex) {
            NDPLogger.error("Interrupted while waiting for update status task executor to finish! let's force shutdown", ex);
            try {
                // shutdownNow interrupts running workers and returns the tasks that never started,
                // and their count is only logged.
                List<Runnable> waitingList = tasksExecutor.shutdownNow();
                if (waitingList != null) {
                    NDPLogger.info("Update status shutdown finish with [" + waitingList.size() + "] remaining tasks!");
                }
            } catch (Exception e) {
                NDPLogger.error("Exception while force shutdown for update status task executor!", e);
            }
        }
    }

    public void execute(String key, T task) {
        // The lock-free lookup covers the usual case where the key already exists; only a miss
        // takes the synchronized path.
        RollingBatchExecutor<T> queue = queuesMap.get(key);
        if (queue == null) {
            queue = createQueue(key);
        }
        queue.execute(task);
    }

    private synchronized RollingBatchExecutor<T> createQueue(String key) {
        // Checking again under the lock means two threads that miss on the same new key at once
        // still share a single executor.
        RollingBatchExecutor<T> queue = queuesMap.get(key);
        if (queue == null) {
            queue = new UpdateSmsStatus(maxBatchSize, tasksExecutor, updateTask);
            queuesMap.put(key, queue);
            NDPLogger.debug("Created new updateSmsQueue for key:" + key);
        }
        return queue;
    }
}
