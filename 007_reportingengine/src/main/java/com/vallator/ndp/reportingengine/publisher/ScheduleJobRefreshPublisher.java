/*
 * Creates a new ScheduleJobRefreshEvents with this publisher as its source and passes it to the
 * injected Spring ApplicationEventPublisher, which delivers it to the application's registered
 * listeners.
 */
package com.vallator.ndp.reportingengine.publisher;

import com.vallator.ndp.reportingengine.event.ScheduleJobRefreshEvents;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;

public class ScheduleJobRefreshPublisher {

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    public void publishJobsRefreshEvents(final String message) {
        final ScheduleJobRefreshEvents scheduleJobRefreshEvents = new ScheduleJobRefreshEvents(this);
        applicationEventPublisher.publishEvent(scheduleJobRefreshEvents);
    }

}
