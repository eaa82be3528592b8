/*
 * Stops the sync thread when a manager exists, then flushes the dispatcher, which is called
 * without a null check, so the engine must have one.
 */
package com.taobao.statistic.dispatch.action.shutdown;

import com.taobao.statistic.dispatch.EngineCore;

/** Ends a session's work: stops the time request and the dispatcher, handling what it still holds. */
public class ShutdownAction {
    private final EngineCore engine;

    public ShutdownAction(EngineCore engine) {
        this.engine = engine;
    }

    public boolean execute() {
        if (engine.getTimestampManager() != null) {
            engine.getTimestampManager().stopSyncThread();
        }
        engine.getDispatcher().flush();
        return true;
    }
}
