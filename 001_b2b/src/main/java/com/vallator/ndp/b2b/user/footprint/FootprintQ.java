package com.vallator.ndp.b2b.user.footprint;

import com.vallator.ndp.common.models.UserFootprintModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * <h1>Footprint Q</h1>
 * THIS CLASS CONTAINS THE QUEUE that contain user footprints
 * <p>
 *
 */
@Component
public class FootprintQ {

    /**
     * Read as text and parsed at startup. A non-numeric value fails bean creation, and
     * ArrayBlockingQueue rejects a value below 1.
     */
    @Value("${FOOTPRITN_Q_SIZE}")
    private String queueSize;

    /**
     * Thread-safe and bounded; the capacity is fixed when created.
     */
    private ArrayBlockingQueue<UserFootprintModel> queue; //size is configurable


    @PostConstruct
    public void intiQ() {
        int queueSizeInt = Integer.parseInt(queueSize);
        queue = new ArrayBlockingQueue<>(queueSizeInt);
    }


    /**
     * function the will enqueue object.
     * if queue is full, an IllegalStateException is thrown.
     *
     * @param obj
     */
    public void enqueue(UserFootprintModel obj) {
        queue.add(obj);
    }

    /**
     * pop single object from the queue
     *
     * @return
     */
    public UserFootprintModel poll() {
        // Returns null when the queue is empty.
        return queue.poll();
    }


    /**
     * remove batch obj from the queue.
     *
     * @param batchsize
     * @return
     */
    public List<UserFootprintModel> dequeueBatch(int batchsize) {
        List<UserFootprintModel> returnVal = new ArrayList<>();
        // Moves at most batchsize entries. An empty queue yields an empty list, never null.
        queue.drainTo(returnVal, batchsize);
        return returnVal;
    }

    /**
     * get queue size
     *
     * @return queue size
     */
    public int size() {
        return queue.size();
    }

}
