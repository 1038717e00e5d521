/*
 * A Runnable whose run does nothing when executed.
 */
package com.vallator.ndp.common.threads;

public class Job implements Runnable{

    @Override
    public void run() {
    }
}
