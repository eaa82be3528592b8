/*
 * Tracks only whether start has been called, plus a listener list. start ignores all its arguments
 * apart from setting running, and report logs the throwable's text at error level, which Logger
 * always prints.
 */
package com.taobao.statistic.module.transfer;

import android.content.Context;

import com.taobao.statistic.ThreadHandler;
import com.taobao.statistic.dispatch.Logger;

import java.util.ArrayList;
import java.util.List;

/** The session's upload side as the engine starts it; errors handed to it are logged. */
public class UploadManager {
    private boolean running = false;
    private final List<ThreadHandler> listeners = new ArrayList<ThreadHandler>();

    public UploadManager(com.taobao.statistic.dispatch.EngineCore engine) {
    }

    public boolean isRunning() {
        return running;
    }

    public void start(Context context, Object config, int interval, int size, Object filter, int flags) {
        running = true;
    }

    public void addListener(ThreadHandler listener) {
        // Duplicates, by equals, are not added.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void report(Throwable e) {
        Logger.logError(1, "Exception", String.valueOf(e));
    }
}
