package com.taobao.statistic.module.data;

import com.taobao.statistic.dispatch.StatEngine;

/** Sends all that a session holds: the events still queued, then the buffer (type 7, force upload). */
public class DataSender {
    private final StatEngine engine;

    private DataSender(StatEngine engine) {
        this.engine = engine;
    }

    public static DataSender create(StatEngine engine) {
        return new DataSender(engine);
    }

    public void flush() {
        engine.getLogger().flush();
        engine.getTimer().trackState(7);
    }
}
