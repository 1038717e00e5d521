/*
 * Handles tasks a ThreadPoolExecutor cannot accept by logging them instead of throwing, so the
 * submitter sees no error and the task is dropped.
 */
package com.vallator.ndp.smsSender.models;

import com.vallator.ndp.common.logger.NDPLogger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class LoggingPolicy implements RejectedExecutionHandler {

    public LoggingPolicy(){
        super();
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
      // A shut-down pool rejects every new task, so that case is logged apart from a rejection
      // caused by a full queue.
      if(executor.isShutdown()){
          NDPLogger.debug("The Executor is shutdown " + executor);
      }else {
          NDPLogger.debugError("The Queue is full to enqueue " + r);
      }
    }
    
}
