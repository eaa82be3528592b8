/*
 * Instances come only from create. flush calls the dispatcher before the timer, so the
 * dispatcher's flush runs before the type-7 request.
 */
package com.taobao.statistic.module.data;

import com.taobao.statistic.dispatch.EngineCore;

/** Sends all that a session holds: the events still queued, then the buffer (type 7, force upload). */
public class DataSender {
    private final EngineCore engine;

    private DataSender(EngineCore engine) {
        this.engine = engine;
    }

    public static DataSender create(EngineCore engine) {
        return new DataSender(engine);
    }

    public void flush() {
        engine.getDispatcher().flush();
        engine.getTimer().trackState(7);
    }
}
