package com.taobao.taocoupon.util;

import android.content.Context;

import com.taobao.taocoupon.AppConfig;

public class StatisticsHelper {

    private volatile static int refCount = 0;

    public static synchronized void endPage(String page) {
        if (AppConfig.debugEnabled && refCount > 0) {
            com.taobao.statistic.EventTracker.leavePage(page);
        }
    }

    public static synchronized void beginPage(String page) {
        if (AppConfig.debugEnabled && refCount > 0) {
            com.taobao.statistic.EventTracker.enterPage(page);
        }
    }

    public static synchronized void logEvent(String handler) {
        if (AppConfig.debugEnabled && refCount > 0) {
            com.taobao.statistic.EventTracker.createPage(handler);
        }
    }

    public static synchronized void logCustomEvent(String event) {
        if (AppConfig.debugEnabled && refCount > 0) {
            com.taobao.statistic.EventTracker.destroyPage(event);
        }
    }

	public static synchronized void logUpdate(String eventType) {
		if (AppConfig.debugEnabled && refCount > 0) {
			com.taobao.statistic.StatEngine.updateUserAccount(eventType);
		}
	}

    private static void initStatistics(Context context) {
        com.taobao.statistic.StatEngine.init(context);
        com.taobao.statistic.StatEngine.setAppCredentials(AppConfig.getAppKey(), AppConfig.getAppSecret());
        if (AppConfig.forceLogging) {
            com.taobao.statistic.StatEngine.turnDebug();
        }

		com.taobao.statistic.StatEngine.setChannel(AppConfig.getAppVersion());
		com.taobao.statistic.StatEngine.start();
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
