package com.taobao.taocoupon.util;

import android.content.Context;

import com.taobao.taocoupon.AppConfig;

public class StatisticsHelper {

    private volatile static int refCount = 0;

    public static synchronized void endPage(String page) {
        if (AppConfig.debugEnabled && refCount > 0) {
            com.taobao.statistic.l.d(page);
        }
    }

    public static synchronized void beginPage(String page) {
        if (AppConfig.debugEnabled && refCount > 0) {
            com.taobao.statistic.l.a(page);
        }
    }

    public static synchronized void logEvent(String handler) {
        if (AppConfig.debugEnabled && refCount > 0) {
            com.taobao.statistic.l.b(handler);
        }
    }

    public static synchronized void logCustomEvent(String event) {
        if (AppConfig.debugEnabled && refCount > 0) {
            com.taobao.statistic.l.c(event);
        }
    }

	public static synchronized void logUpdate(String eventType) {
		if (AppConfig.debugEnabled && refCount > 0) {
			com.taobao.statistic.e.a(eventType);
		}
	}

    private static void initStatistics(Context context) {
        com.taobao.statistic.e.a(context);
        com.taobao.statistic.e.a(AppConfig.getAppKey(), AppConfig.getAppSecret());
        if (AppConfig.forceLogging) {
            com.taobao.statistic.e.b();
        }

		com.taobao.statistic.e.b(AppConfig.getAppVersion());
		com.taobao.statistic.e.c();
    }

    private static void flushStatistics() {
        com.taobao.statistic.e.a();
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
