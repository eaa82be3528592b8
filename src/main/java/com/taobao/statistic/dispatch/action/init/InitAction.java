/*
 * Time sync begins first, then cached upload results are replayed, and finally the callback hears
 * 0. Each engine part is skipped if absent, and execute always returns true.
 */
package com.taobao.statistic.dispatch.action.init;

import com.taobao.statistic.ResultCallback;
import com.taobao.statistic.dispatch.EngineCore;

/**
 * Starts a session's work: asks the server time (the timer then lets the queued events through)
 * and replays the upload results kept by the last session. Reports 0.
 */
public class InitAction {
    private final EngineCore engine;
    private final ResultCallback callback;

    public InitAction(EngineCore engine, ResultCallback callback) {
        this.engine = engine;
        this.callback = callback;
    }

    public boolean execute() {
        if (engine.getTimestampManager() != null) {
            engine.getTimestampManager().startSyncThread();
        }
        if (engine.getUploadRecorder() != null) {
            engine.getUploadRecorder().sendCachedRecords();
        }
        // Reported even when both parts were absent.
        callback.onResult(0);
        return true;
    }
}
