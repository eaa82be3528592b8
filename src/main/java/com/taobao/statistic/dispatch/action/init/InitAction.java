package com.taobao.statistic.dispatch.action.init;

import com.taobao.statistic.ResultCallback;
import com.taobao.statistic.dispatch.StatEngine;

/**
 * Starts a session's work: asks the server time (the timer then lets the queued events through)
 * and replays the upload results kept by the last session. Reports 0.
 */
public class InitAction {
    private final StatEngine engine;
    private final ResultCallback callback;

    public InitAction(StatEngine engine, ResultCallback callback) {
        this.engine = engine;
        this.callback = callback;
    }

    public boolean execute() {
        if (engine.getDiagnostics() != null) {
            engine.getDiagnostics().startSyncThread();
        }
        if (engine.getFileStore() != null) {
            engine.getFileStore().sendCachedRecords();
        }
        callback.onResult(0);
        return true;
    }
}
