/*
 * Collects payloads submitted from many threads into lists and hands each rolled list to a
 * subclass's consumeBatchList. execute counts the payload as pending and submits a command to the
 * thread pool. When the command runs, it appends the payload under the object's lock, lowers the
 * pending count, and either rolls the list out or leaves it to grow. A list rolls when it reaches
 * maxBatchSize or, in Eager and TimedEager modes, when no submitted payload is still waiting to be
 * appended. Consumption runs on the pool thread outside the lock, so several batches can be
 * consumed at the same time.
 */
package com.vallator.ndp.smppadapter.executor;

import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.smsbroker.utils.CustomThreadFactory;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

abstract class RollingBatchExecutor<T> {

    /**
     * The current batch; a roll swaps in a new list under the object lock and hands the old one
     * off without reusing it.
     */
    private ArrayList<T> batchList;
    private int maxBatchSize;
    private final ThreadPoolExecutor executor;
    private final BatchCommand baseCommand = new BatchCommand();
    private final boolean autoFlush;
    /**
     * Milliseconds each append sleeps while holding the lock; only TimedEager mode makes it
     * non-zero, which gives more payloads time to be submitted before the pending test runs.
     */
    private final int timedWaiting;
    /**
     * Counts payloads submitted through execute but not yet appended; the auto-flush test depends
     * on it reaching zero.
     */
    private final SafeInteger safeInteger = new SafeInteger();

    /**
     * Uses a pool supplied by the caller, which may be shared with other executors; only
     * TimedEager keeps the timedWaiting argument, while Eager and Lazy set it to 0.
     */
    public RollingBatchExecutor(int maxBatchSize, int timedWaiting, Behaviour behaviour, ThreadPoolExecutor executor) {
        this.executor = executor;
        this.maxBatchSize = maxBatchSize;
        this.batchList = new ArrayList<T>(maxBatchSize);

        switch (behaviour) {

            case TimedEager:
                this.timedWaiting = timedWaiting;
                this.autoFlush = Boolean.TRUE;
                break;

            case Eager:
                this.autoFlush = Boolean.TRUE;
                this.timedWaiting = 0;
                break;

            default:
                this.autoFlush = Boolean.FALSE;
                this.timedWaiting = 0;
                break;
        }
    }

    /**
     * Builds its own pool whose bounded queue blocks the submitting thread when full instead of
     * rejecting; behaviour is handled the same way as in the other constructor.
     */
    public RollingBatchExecutor(int maxBatchSize, int timedWaiting, Behaviour behaviour, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, int maxQueueSize, CustomThreadFactory customThreadFactory) {

        this.executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                new ArrayBlockingQueue<Runnable>(maxQueueSize), customThreadFactory,
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        try {
                            executor.getQueue().put(r);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                });

        this.maxBatchSize = maxBatchSize;
        this.batchList = new ArrayList<T>(maxBatchSize);

        switch (behaviour) {

            case TimedEager:
                this.timedWaiting = timedWaiting;
                this.autoFlush = Boolean.TRUE;
                break;

            case Eager:
                this.autoFlush = Boolean.TRUE;
                this.timedWaiting = 0;
                break;

            default:
                this.autoFlush = Boolean.FALSE;
                this.timedWaiting = 0;
                break;
        }

    }

    /**
     * Eager rolls a list when nothing is pending, Lazy rolls only when the list is full or on
     * flush, and TimedEager acts like Eager but sleeps on every append.
     */
    public enum Behaviour {

        Eager, Lazy, TimedEager;
    }

    /**
     * The count rises before submission so the pending test already includes this payload. Example
     * with maxBatchSize 3 in Eager mode and five payloads submitted together: pending reaches 5,
     * the third append fills and rolls a list of 3, and the fifth append leaves pending at 0 and
     * rolls a list of 2. With Lazy, those last 2 wait for more payloads or a flush.
     */
    public final void execute(T payload) {
        try {
            safeInteger.increment();
            // Each payload gets its own copy of baseCommand, so commands never share a payload
            // field; the fallback builds a fresh command instead.
            executor.execute(((RollingBatchExecutor<T>.BatchCommand) baseCommand.clone()).setPayload(payload));
        } catch (CloneNotSupportedException ex) {
            executor.execute(new BatchCommand().setPayload(payload));
        }
    }

    private synchronized ArrayList<T> addAndRollList(T payload) {
        batchList.add(payload);

        safeInteger.decrement();
        
        try {
            // The sleep holds the object lock, so in TimedEager mode appends are at least
            // timedWaiting ms apart; with 0 it returns at once.
            Thread.sleep(timedWaiting);
        } catch (InterruptedException ex) {
            NDPLogger.error("InterruptedException ", ex);
        }

        // A list rolls when its size equals the limit. The other branch needs autoFlush and a
        // pending count of exactly 0, so a -1 from an interrupted get does not roll the list.
        if (batchList.size() == maxBatchSize || (autoFlush && safeInteger.get() == 0)) {
            ArrayList<T> tempbatchList = batchList;
            batchList = new ArrayList<T>(maxBatchSize);
            return tempbatchList;
        }
        return null;
    }

    /**
     * Rolls out whatever the current list holds and consumes it on the calling thread while still
     * holding the lock, so appends wait until the consumer returns; an empty list is passed on as
     * well.
     */
    public synchronized void flush() {

        ArrayList<T> tempbatchList = batchList;
        batchList = new ArrayList<T>(maxBatchSize);

        consumeBatchList(tempbatchList);
    }

    protected abstract void consumeBatchList(ArrayList<T> batchList);

    /*
     * Initiates an orderly shutdown in which previously submitted tasks are executed, but no new tasks will be accepted. Invocation has no 
     * additional effect if already shut down. This method does not wait for previously submitted tasks to complete execution.
     */
    public final void shutdown() {
        executor.shutdown();
    }

    /**
     * Blocks until the pool finishes after shutdown; the time limit is so large it acts as
     * unbounded.
     */
    public final void awaitTermination() throws InterruptedException {
        executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
    }

    public int getBatchListSize() {
        return batchList.size();
    }

    /**
     * Sets the size that later appends are compared against; lists created at the next roll also
     * use it as their initial capacity.
     */
    public void setMaxBatchSize(int maxBatchSize) {
        this.maxBatchSize = maxBatchSize;
    }

    public int getMaxBatchSize() {
        return maxBatchSize;
    }

    //BatchCommand is a task that adds its payload to batchList and consumes the batch once it is rolled
    private class BatchCommand implements Runnable, Cloneable {

        /**
         * Set on each clone just before submission; baseCommand itself serves only as the
         * template.
         */
        private T payload;

        public RollingBatchExecutor<T>.BatchCommand setPayload(T payload) {
            this.payload = payload;
            return this;
        }

        @Override
        public void run() {
            // The roll happens under the lock but consumption here does not, so one thread can
            // consume a batch while others keep appending to the new list.
            ArrayList<T> batchList = addAndRollList(payload);

            if (batchList != null) {
                consumeBatchList(batchList);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * A counter guarded by a ReentrantLock, because execute raises it and addAndRollList lowers it
     * from different threads.
     */
    private class SafeInteger {

        private int value;
        private final Lock lock = new ReentrantLock();

        public SafeInteger() {
        }

        public void increment() {
            try {
                // If interrupted while waiting, the value is left unchanged, and the unlock in
                // finally fails because the lock is not held; that failure is caught and logged.
                lock.lockInterruptibly();
                value++;
            } catch (Exception ex) {
                NDPLogger.error("Failed to aquire lock - safe integer [" + value + "]", ex);
            } finally {
                try {
                    lock.unlock();
                } catch (Exception ex) {
                    NDPLogger.error("Failed to aquire unlock - safe integer [" + value + "]", ex);
                }
            }
        }

        public void decrement() {
            try {
                lock.lockInterruptibly();
                value--;
            } catch (Exception ex) {
                NDPLogger.error("Failed to aquire lock - safe integer [" + value + "]", ex);
            } finally {
                try {
                    lock.unlock();
                } catch (Exception ex) {
                    NDPLogger.error("Failed to aquire unlock - safe integer [" + value + "]", ex);
                }
            }
        }

        /**
         * Returns -1 when interrupted while waiting for the lock, which callers see as a non-zero
         * count.
         */
        public int get() {

            try {
                lock.lockInterruptibly();
                return value;
            } catch (InterruptedException ex) {
                NDPLogger.error("InterruptedException ", ex);
            } finally {
                try {
                    lock.unlock();
                } catch (Exception ex) {
                    NDPLogger.error("Failed to aquire unlock - safe integer [" + value + "]", ex);
                }
            }

            return -1;
        }
    }
}
