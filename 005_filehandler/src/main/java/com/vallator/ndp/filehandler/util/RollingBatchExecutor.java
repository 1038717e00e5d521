/*
 * Groups payloads submitted from many threads into lists of at most maxBatchSize and hands each
 * full list to the subclass's consumeBatchList. Each execute call queues a small command on a
 * bounded thread pool. When run, the command adds its payload to the shared list under the object
 * lock and, once the list is full, swaps it for a new one. A lock-guarded counter tracks payloads
 * submitted but not yet added. With autoFlush, a partial list is also released whenever that
 * counter reaches zero; without it, the remainder is flushed in awaitTermination.
 */
package com.vallator.ndp.filehandler.util;

import com.vallator.ndp.common.logger.NDPLogger;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public abstract class RollingBatchExecutor<T> {

	private ArrayList<T> batchList;
	private final int maxBatchSize;
	private final ThreadPoolExecutor executor;
	private final BatchCommand baseCommand = new BatchCommand();
	private final boolean autoFlush;
	/**
	 * The counter is raised in execute before submission and lowered once the payload is in the
	 * list, so zero means no payload is still waiting in the pool.
	 */
	private final SafeInteger safeInteger = new SafeInteger();
	private class SafeInteger {

		private int value;
		private final ReentrantLock lock = new ReentrantLock();

		public SafeInteger() {

		}

		public void increment() {
			try {
				lock.lockInterruptibly();
				value++;
			} catch (InterruptedException ex) {
				Logger.getLogger(RollingBatchExecutor.class.getName()).log(Level.SEVERE, null, ex);
			} finally {
				if (lock.isHeldByCurrentThread()) {
					lock.unlock();
				}
			}
		}

		public void decrement() {
			try {
				lock.lockInterruptibly();
				value--;
			} catch (InterruptedException ex) {
				Logger.getLogger(RollingBatchExecutor.class.getName()).log(Level.SEVERE, null, ex);
			} finally {
				if (lock.isHeldByCurrentThread()) {
					lock.unlock();
				}
			}
		}

		public int get() {
			try {
				lock.lockInterruptibly();
				return value;
			} catch (InterruptedException ex) {
				Logger.getLogger(RollingBatchExecutor.class.getName()).log(Level.SEVERE, null, ex);
			} finally {
				if (lock.isHeldByCurrentThread()) {
					lock.unlock();
				}
			}
			// Returned only when the thread is interrupted while waiting for the lock, so an
			// autoFlush zero check then fails.
			return -1;
		}
	}
	
	@Autowired
	ApplicationContext context;

	public RollingBatchExecutor(int maxBatchSize, boolean autoFlush, int corePoolSize, int maximumPoolSize,
								long keepAliveTime, TimeUnit unit, int maxQueueSize) {
		executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit,
										  new ArrayBlockingQueue<>(maxQueueSize), new RejectedExecutionHandler() {
			// block the submitting thread until the queue has room instead of rejecting
			@Override
			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
				try {
					// Instead of rejecting work when the queue is full, the submitting thread
					// blocks in put until a worker frees a slot, which slows the producer.
					executor.getQueue().put(r);
				} catch (InterruptedException ex) {
					NDPLogger.error(ex.getMessage(), ex);
				}
			}
		});
		this.maxBatchSize = maxBatchSize;

		this.batchList = new ArrayList<>(maxBatchSize);
		this.autoFlush = autoFlush;
	}

	public final void setThreadFactory(ThreadFactory tf) {
		executor.setThreadFactory(tf);
	}

	protected abstract void consumeBatchList(ArrayList<T> batchList);

	public final void execute(T payload) {
		try {
			safeInteger.increment();
			// Each submission runs a copy of the base command, so its payload field is not shared
			// with other queued commands.
			executor.execute(((BatchCommand) baseCommand.clone()).setPayload(payload));
		} catch (CloneNotSupportedException ex) {
			executor.execute(new BatchCommand().setPayload(payload));
		}
	}

	private synchronized ArrayList<T> addAndRollList(T payload) {
		batchList.add(payload);
		safeInteger.decrement();
		// Example with maxBatchSize 3 and no autoFlush: seven payloads release two lists of three
		// and leave one, which awaitTermination flushes; with autoFlush a short list is released
		// whenever the counter hits zero.
		if (batchList.size() == maxBatchSize || (autoFlush && safeInteger.get() == 0)) {
			ArrayList<T> tempbatchList = batchList;
			this.batchList = new ArrayList<>(maxBatchSize);
			// The full list is returned instead of consumed here, so consumption happens outside
			// the lock and several batches can be consumed at once on different pool threads.
			return tempbatchList;
		}

		return null;

	}

	public synchronized void flush() {
		ArrayList<T> tempbatchList = batchList;
		this.batchList = new ArrayList<>(maxBatchSize);
		// Unlike rolled batches, a flushed list is consumed while the lock is held, which blocks
		// concurrent adds until it returns.
		consumeBatchList(tempbatchList);
	}

	public final void shutdown() {
		executor.shutdown();
	}

	public final void awaitTermination() throws InterruptedException {
		// Call shutdown first; otherwise this waits out an effectively unlimited timeout while the
		// pool stays open.
		executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
		if (!autoFlush && batchList.size() > 0) {
			flush();
		}
	}

	
	public int getBatchListSize() {
		return batchList.size();
	}

	public int getMaxBatchSize() {
		return maxBatchSize;
	}

	private class BatchCommand implements Runnable, Cloneable {

		private T payload;

		public RollingBatchExecutor<T>.BatchCommand setPayload(T payload) {
			this.payload = payload;
			return this;
		}

		@Override
		public void run() {
			ArrayList<T> batchList = RollingBatchExecutor.this.addAndRollList(payload);
			if (batchList != null) {
				RollingBatchExecutor.this.consumeBatchList(batchList);
			}
		}

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return(super.clone());
		}
	}

}
