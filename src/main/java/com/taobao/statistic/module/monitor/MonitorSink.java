/*
 * Keeps only page and eventId, as text such as "home:2001"; record drops the args and kvs, and
 * clear empties the buffer.
 */
package com.taobao.statistic.module.monitor;

import com.taobao.statistic.net.util.LogBuffer;

/** Keeps the session's recent events ("page:eventId") until the session is reset. */
public class MonitorSink {
    private final LogBuffer events = new LogBuffer();

    public void record(String page, int eventId, String arg1, String arg2, String arg3, String[] kvs) {
        events.add(page + ":" + eventId);
    }

    public void clear() {
        events.clear();
    }
}
