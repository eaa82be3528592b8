/*
 * Static entry point that keeps two StatSession slots under one lock. init creates activeSession
 * and attaches the context. start runs UninitTask on a new thread, which starts that session and
 * moves it to initSession. uninit stops and clears both slots. getCurrentDispatcher prefers
 * initSession over activeSession, and the setters and the page and exception helpers all go
 * through it, doing nothing when neither slot has an engine. The uninitialized and
 * environmentReady flags record whether uninit ran and whether init created a session, and
 * UninitTask reads them.
 */
package com.taobao.statistic;

import android.content.Context;

import com.taobao.statistic.dispatch.EventDispatcher;

/**
 * 上报引擎类
 * 
 */
public class StatEngine {
    /**
     * Holds the session created by init until UninitTask starts it successfully and moves it.
     */
    static StatSession activeSession = null;
    /**
     * Holds the session after a successful start.
     */
    static StatSession initSession = null;
    private static String resourceId = "";
    /**
     * Guards both slots and both flags; UninitTask synchronizes on the same object.
     */
    static Object lock = new Object();

    static boolean uninitialized = false;
    static boolean environmentReady = false;

    public static void uninit() {
        synchronized (StatEngine.lock) {
            if ((initSession != null) && (initSession.getEngine() != null)) {
                if (initSession.isRunning()) {
                    // Only a running session is stopped, but the slot is cleared in every case.
                    initSession.stop();
                }
            }

            initSession = null;

            // resourceId only ever holds an empty string, which is never registered, so this call
            // finds nothing to remove.
            StatSession.unregisterId(resourceId);
            if ((activeSession != null) && (activeSession.getEngine() != null)) {
                // An unstarted session already has modules from attachContext, so they are
                // released here.
                activeSession.getEngine().releaseModules();
                activeSession = null;
            }
            activeSession = null;

            uninitialized = true;
            environmentReady = false;
        }
    }

    public static void init(Context context) {
        synchronized (StatEngine.lock) {
            uninitialized = false;

            // init does nothing while either slot is filled, so a second init before uninit keeps
            // the existing session.
            if ((activeSession == null) && (initSession == null)) {
                initSession = null;
                // An empty id is never added to the registry, so create does not reject it as a
                // duplicate on later init and uninit cycles.
                activeSession = StatSession.create("");

                if (activeSession != null) {
                    activeSession.attachContext(context);

                    resourceId = "";
                    // environmentReady is set only when a session was actually created.
                    environmentReady = true;
                }
            }
        }
    }

    public static void updateUserAccount(String account) {
        EventDispatcher dispatcher = getCurrentDispatcher();
        if (dispatcher != null) {
            dispatcher.updateUserAccount(account);
        }
    }

    /**
     * Credentials, debug mode and channel apply only to a session that already has an engine;
     * values set before init are not kept.
     */
    public static void setAppCredentials(String appKey, String appSecret) {
        EventDispatcher dispatcher = getCurrentDispatcher();
        if (dispatcher != null) {
            dispatcher.getProcessor().setAppCredentials(appKey, appSecret);
        }
    }

    public static void turnDebug() {
        EventDispatcher dispatcher = getCurrentDispatcher();
        if (dispatcher != null) {
            dispatcher.getProcessor().enableDebug();
        }
    }

    public static void setChannel(String channel) {
        EventDispatcher dispatcher = getCurrentDispatcher();
        if (dispatcher != null) {
            dispatcher.getProcessor().setChannel(channel);
        }
    }

    public static void start() {
        // Startup runs on a separate thread, so start returns before the session runs. Events sent
        // right after go to activeSession's dispatcher.
        Thread checkThread = new Thread(new UninitTask());

        checkThread.start();
    }

    static EventDispatcher getCurrentDispatcher() {
        EventDispatcher dispatcher = null;

        synchronized (lock) {
            if ((initSession != null) && (initSession.getEngine() != null)) {
                dispatcher = initSession.getEngine().getDispatcher();
            } else if ((activeSession != null) && (activeSession.getEngine() != null)) {
                dispatcher = activeSession.getEngine().getDispatcher();
            }
        }

        return dispatcher;
    }
}
