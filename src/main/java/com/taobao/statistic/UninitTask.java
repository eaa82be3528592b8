/*
 * Runnable that StatEngine.start runs on a new thread to start the pending session while holding
 * StatEngine.lock. If uninit has already run, it only logs. If no session has started, it starts
 * activeSession and, on success, moves it to initSession. If one has already started, it resets
 * the page tracker's session instead.
 */
package com.taobao.statistic;

import android.util.Log;

import com.taobao.statistic.dispatch.EngineCore;
import com.taobao.statistic.dispatch.EventDispatcher;
import com.taobao.statistic.dispatch.PageTracker;

final class UninitTask implements Runnable {    

    @Override
    public void run() {
        synchronized (StatEngine.lock) {
            // A missing init is only logged; the checks below still run, and with no activeSession
            // nothing starts.
            if (!StatEngine.environmentReady) { // 环境变量未初始化
                Log.e("Call Method Error", "TBSEngine:(Init)Please call setEnvironment method first.");
            }

            if (StatEngine.uninitialized) { // 已经uninit过
                Log.e("Call Method Error", "TBSEngine:The init method should not appear in the uninit after.");
            } else if (StatEngine.initSession == null) {
                if (StatEngine.activeSession != null) {
                    // A failed start leaves activeSession in place, so a later StatEngine.start
                    // retries it.
                    boolean started = StatEngine.activeSession.start();
                    if (started) {
                        StatEngine.initSession = StatEngine.activeSession;
                        StatEngine.activeSession = null;
                    }
                }

                StatEngine.uninitialized = false;
            } else {
                // Calling start again after a successful start resets the tracker session and does
                // not restart the engine.
                EngineCore engine = StatEngine.initSession.getEngine();
                if (engine != null) {
                    EventDispatcher dispatcher = engine.getDispatcher();
                    if (dispatcher != null) {
                        PageTracker tracker = dispatcher.getProcessor();
                        if (tracker != null) {
                            tracker.resetSession();
                        }
                    }
                }
            }
        }
    }
}
