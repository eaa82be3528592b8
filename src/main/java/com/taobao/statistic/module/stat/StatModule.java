/*
 * Keeps two in-memory trails that only init creates, so recordPage and recordControl do nothing
 * before it. The engine argument is ignored. Each record call adds the entry and then logs the
 * buffer's joinRecent(50, ","), which appears only when Logger's switches are on.
 */
package com.taobao.statistic.module.stat;

import com.taobao.statistic.dispatch.Logger;
import com.taobao.statistic.dispatch.EngineCore;
import com.taobao.statistic.net.util.LogBuffer;

/** Tracing while debugging: the pages and controls recently tracked, logged as they come. */
public class StatModule {
    private LogBuffer pages;
    private LogBuffer controls;

    public StatModule(EngineCore engine) {
    }

    public void init() {
        pages = new LogBuffer();
        controls = new LogBuffer();
    }

    public void start() {
        Logger.log(1, "StatModule", "Trace started");
    }

    public void recordPage(String page) {
        if (pages != null) {
            pages.add(page);
            Logger.log(1, "TracePages", pages.joinRecent(50, ","));
        }
    }

    public void recordControl(String control) {
        if (controls != null) {
            controls.add(control);
            Logger.log(1, "TraceControls", controls.joinRecent(50, ","));
        }
    }
}
