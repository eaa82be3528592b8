/*
 * Couples engine state to upload. buildPacket prefixes a header with the offset-corrected clock,
 * and refresh and trackState forward to the buffer manager when one exists. onServerTime updates
 * config before calibrate starts the dispatcher.
 */
package com.taobao.statistic.dispatch;

import java.nio.charset.StandardCharsets;

/**
 * The upload timer: it stamps each record with the server-calibrated time, renews the session
 * line, and sends the buffer on the states the tracker hands it (7 force upload, 8 flush pending,
 * 9 upload now). Events wait in the dispatcher until a server time (or the fallback) is known.
 */
public class TimeCalibrator {
    private final EngineCore engine;

    public TimeCalibrator(EngineCore engine) {
        this.engine = engine;
    }

    /** "<server time ms>||<header>". */
    public byte[] buildPacket(int eventId, String header) {
        // The offset is added to the device clock, so a device time of 10000 with offset -250 is
        // stamped 9750.
        long now = System.currentTimeMillis() + engine.getUtSystemConfig().getTimeOffset();
        return (now + "||" + header).getBytes(StandardCharsets.UTF_8);
    }

    /** Starts a new session line with the current state. */
    public void refresh() {
        // If there is no buffer manager, refresh and trackState do nothing.
        if (engine.getBufferManager() != null) {
            engine.getBufferManager().recordSession();
        }
    }

    public void trackPage(String pageName) {
        engine.getSessionStore().setPageName(pageName);
    }

    public void trackState(int state) {
        if (engine.getBufferManager() != null) {
            engine.getBufferManager().flush(state);
        }
    }

    public void flush() {
        trackState(8);
    }

    /** A server time arrived: it sets the clock offset and lets the events through. */
    public void onServerTime(long serverTime) {
        // Config is updated first, so whatever calibrate releases sees upload already enabled.
        engine.getUtSystemConfig().setUploadEnabled(true);
        engine.getUtSystemConfig().syncServerTime(serverTime);
        calibrate(serverTime);
    }

    /** The server time is known: the queued events are dispatched from now on. */
    public void calibrate(long serverTime) {
        Logger.log(1, "Calibrate", "ServerTime:" + serverTime);
        engine.getDispatcher().start();
    }

    public void onNetworkChanged(String type, String oldType) {
        // Both network types are ignored; any change only requests state 8.
        trackState(8);
    }
}
