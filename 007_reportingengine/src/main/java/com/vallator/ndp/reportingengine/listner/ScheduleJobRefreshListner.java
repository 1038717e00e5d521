/*
 * Registered listener for schedule-refresh events whose handler does nothing; the restart itself
 * is done by SpringEventsManager.
 */
package com.vallator.ndp.reportingengine.listner;

import com.vallator.ndp.reportingengine.event.ScheduleJobRefreshEvents;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
public class ScheduleJobRefreshListner implements ApplicationListener<ScheduleJobRefreshEvents> {

	@Override
	public void onApplicationEvent(ScheduleJobRefreshEvents event) {
		
	}

}
