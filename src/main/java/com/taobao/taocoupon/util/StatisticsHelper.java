package com.taobao.taocoupon.util;

import android.content.Context;

import com.taobao.taocoupon.AppConfig;

public class StatisticsHelper {

    private volatile static int refCount = 0;

    public static synchronized void endPage(String page) {
        if (AppConfig.debugEnabled && refCount > 0) {
            com.taobao.statistic.EventTracker.recordPageStart(page);
        }
    }

    public static synchronized void beginPage(String page) {
        if (AppConfig.debugEnabled && refCount > 0) {
            com.taobao.statistic.EventTracker.recordEvent(page);
        }
    }

    public static synchronized void logEvent(String handler) {
        if (AppConfig.debugEnabled && refCount > 0) {
            com.taobao.statistic.EventTracker.recordEventWithLabel(handler);
        }
    }

    public static synchronized void logCustomEvent(String event) {
        if (AppConfig.debugEnabled && refCount > 0) {
            com.taobao.statistic.EventTracker.recordPageEnd(event);
        }
    }

	public static synchronized void logUpdate(String eventType) {
		if (AppConfig.debugEnabled && refCount > 0) {
			com.taobao.statistic.StatEngine.recordEvent(eventType);
		}
	}

    private static void initStatistics(Context context) {
        com.taobao.statistic.StatEngine.init(context);
        com.taobao.statistic.StatEngine.recordEventWithValue(AppConfig.getAppKey(), AppConfig.getAppSecret());
        if (AppConfig.forceLogging) {
            com.taobao.statistic.StatEngine.flush();
        }

		com.taobao.statistic.StatEngine.discardEvent(AppConfig.getAppVersion());
		com.taobao.statistic.StatEngine.scheduleInitCheck();
    }

    private static void flushStatistics() {
        com.taobao.statistic.StatEngine.uninit();
    }

    public static synchronized void startSession(Context context) {
        if (AppConfig.debugEnabled && refCount == 0) {
            initStatistics(context);
        }

        refCount++;
    }

    public static synchronized void stopSession() {
        if (refCount > 0) {
            refCount--;
        }

        if (AppConfig.debugEnabled && refCount == 0) {
            flushStatistics();
        }
    }
}
