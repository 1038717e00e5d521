/*
 * Singleton Spring component that plugs into the shared MonitorTask base with nothing added: its
 * constructor is empty and its monitorExtraData hook has an empty body, so it reports no extra
 * data beyond whatever the base class monitors itself.
 */
package com.vallator.ndp.smppadapter.task;

import com.vallator.ndp.common.threads.MonitorTask;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class EngineMonitorTask extends MonitorTask
{

    // ----------------------------------------------------------------------------
    // DEFAULT CONSTRUCTOR
    // ----------------------------------------------------------------------------
    public EngineMonitorTask()
    {
    }

    // ----------------------------------------------------------------------------
    // PROTECTED METHODS
    // ----------------------------------------------------------------------------
    @Override
    protected void monitorExtraData()
    {
    }
}
