/*
 * Decides which clock value the engine uses: a server time, a saved one, or the device clock.
 * NetworkTimeFetcher pushes server times into applyTimestamp. That method forwards each value to a
 * listener or to the SdkInfo clock, and persists network values in the storage's timestamp status.
 * tryOldTimestamp reuses the saved offset instead, and after it succeeds every later value is
 * ignored. The synchronized methods share the syncThread and flag state with the fetcher thread.
 */
package com.taobao.statistic.module.timestamp;

import com.taobao.statistic.dispatch.Logger;
import com.taobao.statistic.dispatch.SdkInfo;
import com.taobao.statistic.dispatch.EngineCore;
import com.taobao.statistic.dispatch.StorageManager;
import com.taobao.statistic.dispatch.store.StatusRecorder;

public class TimestampManager {
    private TimestampListener listener = null;
    NetworkTimeFetcher syncThread = null;
    EngineCore context = null;
    /**
     * Set once a saved timestamp has been applied. From then on applyTimestamp drops every value
     * and startSyncThread does nothing; useLocalTimestamp does not set it.
     */
    private boolean usingOldTimestamp = false;
    private int retryCount = 0;
    private SdkInfo localClock = null;
    private StorageManager storage = null;

    public TimestampManager(EngineCore context) {
        this.context = context;
        this.localClock = context.getUtSystemConfig();
        this.storage = context.getStorage();
        if (storage != null) {
            StatusRecorder recorder = storage.getTimestampStatus();
            if (recorder != null) {
                long lastTs = recorder.getLong("LastTimestamp");
                long offset = System.currentTimeMillis() - lastTs;
                // The window is ±600000 ms. Example: a value saved 5 minutes ago gives an offset
                // of 300000, so the saved offset is reused at once and no network sync will start
                // afterward.
                if (-10 * 60 * 1000 <= offset && offset <= 10 * 60 * 1000) {
                    tryOldTimestamp();
                }
            }
        }
    }

    /**
     * @param timeStamp 毫秒级时间戳
     */
    final synchronized void applyTimestamp(long timeStamp, boolean isOldTimestamp) {
        // Values at or below this constant are rejected. tryOldTimestamp calls this before setting
        // its flag, so its own value still passes.
        if (!usingOldTimestamp && timeStamp > 1322100238899L) {
            if (listener != null) {
                listener.onTimestamp(timeStamp);
            } else if (localClock != null) {
                localClock.setUploadEnabled(true);
                localClock.syncServerTime(timeStamp);
            }
            // Only network values are persisted, so saved or device-clock values never overwrite
            // LastTimestamp.
            if(!isOldTimestamp && storage!= null)
	    	{
	    		StatusRecorder recorder = storage.getTimestampStatus();
	        	if(recorder !=null)
	        	{
	        		recorder.putLong("LastTimestamp", timeStamp);
	        		// The offset stored is whatever localClock reports after the syncServerTime
	        		// call above.
	        		if(localClock!=null)
	        		    recorder.putLong("Mistiming", localClock.getTimeOffset());
	        		else
	        		    recorder.putLong("Mistiming", 0);
	        		recorder.putLong("Date", System.currentTimeMillis());
	        		recorder.commit();
	        	}
	    	}
        }
    }

    /** A server time, or the saved one, has been applied. */
    public boolean isFinished() {
        return usingOldTimestamp || (localClock != null && localClock.isUploadEnabled());
    }

    public TimestampManager setListener(TimestampListener listener) {
        this.listener = listener;
        return this;
    }

    public synchronized void stopSyncThread() {
        if (syncThread != null) {
            syncThread.setStopped(true);
        }
    }

    public synchronized void startSyncThread() {
        if (usingOldTimestamp) {
            Logger.log(1, "SyncTimestamp", "Skip:Already Use old timestamp from config.");
            return;
        }

        if (syncThread == null) {
            syncThread = new NetworkTimeFetcher(this);
            syncThread.setName("NetworkTimestampThread");
            // Daemon, so this thread does not keep the JVM alive.
            syncThread.setDaemon(true);
            syncThread.start();
        }
    }

    public synchronized void retrySync() {
        if (retryCount < 2) {
            // Drops the reference even if a fetcher is still running, so startSyncThread makes a
            // new one; retryCount allows two such restarts per manager.
            syncThread = null;
            startSyncThread();
            ++retryCount;
        }
    }

    public synchronized void useLocalTimestamp() {
        // The device clock is applied with isOldTimestamp true, so it is not persisted, and
        // usingOldTimestamp stays false.
        if (!tryOldTimestamp()) {
            long current = System.currentTimeMillis();
            applyTimestamp(current, true);
            Logger.logWarn(1, "Use Local Timestamp", current);
        }

        if (syncThread != null) {
            syncThread.setStopped(true);
        }
    }

    public synchronized boolean tryOldTimestamp() {
        long current = System.currentTimeMillis();
        if (!usingOldTimestamp && storage != null) {
        	StatusRecorder recorder = storage.getTimestampStatus();
            long oldTimestamp = -1;
            if(recorder !=null)
            	oldTimestamp = recorder.getLong("LastTimestamp");
            // A missing recorder leaves -1, which fails the lower bound.
            if (current + 24 * 3600 * 1000 > oldTimestamp && oldTimestamp > 1322100238899L)// 记录的时间戳不能比本机时间晚一天以上
            {
                long mistiming = 0;
                if(recorder!=null)
                    mistiming = recorder.getLong("Mistiming");
                // The saved LastTimestamp only gates this path. The value applied is device now
                // plus the saved Mistiming, e.g. Mistiming 5000 gives now + 5000 ms.
                applyTimestamp(current + mistiming, true);
                // Set after the call so that applyTimestamp's guard lets this value through.
                usingOldTimestamp = true;
                Logger.log(1, "Use old timestamp", oldTimestamp);
                Logger.log(1, "Mistiming", mistiming);
                return true;
            }
        }
        return false;
    }
}
