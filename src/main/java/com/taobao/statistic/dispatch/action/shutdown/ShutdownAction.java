package com.taobao.statistic.dispatch.action.shutdown;

import com.taobao.statistic.dispatch.StatEngine;

/** Ends a session's work: stops the time request and the dispatcher, handling what it still holds. */
public class ShutdownAction {
    private final StatEngine engine;

    public ShutdownAction(StatEngine engine) {
        this.engine = engine;
    }

    public boolean execute() {
        if (engine.getDiagnostics() != null) {
            engine.getDiagnostics().stopSyncThread();
        }
        engine.getLogger().flush();
        return true;
    }
}
