/*
 * Spring application event that asks SpringEventsManager to restart the scheduled jobs.
 */
package com.vallator.ndp.reportingengine.event;

import org.springframework.context.ApplicationEvent;

public class ScheduleJobRefreshEvents extends ApplicationEvent {

	public ScheduleJobRefreshEvents(Object source) {
		super(source);
	}

}
