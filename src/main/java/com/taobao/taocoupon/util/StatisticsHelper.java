/*
 * Reference-counts sessions with the StatEngine statistics library: the first startSession
 * initializes and starts it, and the last stopSession uninitializes it. Page and account events
 * are forwarded to EventTracker or StatEngine only while AppConfig.statisticsEnabled is set and at
 * least one session is open. Every public entry point is synchronized on the class, so counting
 * and init or uninit calls do not interleave.
 */
package com.taobao.taocoupon.util;

import android.content.Context;

import com.taobao.taocoupon.AppConfig;

public class StatisticsHelper {

    private volatile static int refCount = 0;

    public static synchronized void endPage(String page) {
        if (AppConfig.statisticsEnabled && refCount > 0) {
            com.taobao.statistic.EventTracker.leavePage(page);
        }
    }

    public static synchronized void beginPage(String page) {
        if (AppConfig.statisticsEnabled && refCount > 0) {
            com.taobao.statistic.EventTracker.enterPage(page);
        }
    }

    public static synchronized void createPage(String page) {
        if (AppConfig.statisticsEnabled && refCount > 0) {
            com.taobao.statistic.EventTracker.createPage(page);
        }
    }

    public static synchronized void destroyPage(String page) {
        if (AppConfig.statisticsEnabled && refCount > 0) {
            com.taobao.statistic.EventTracker.destroyPage(page);
        }
    }

	public static synchronized void updateUserAccount(String nick) {
		if (AppConfig.statisticsEnabled && refCount > 0) {
			com.taobao.statistic.StatEngine.updateUserAccount(nick);
		}
	}

    /**
     * Credentials, debug mode and channel are set after init and before start; the app version is
     * passed as the channel.
     */
    private static void initStatistics(Context context) {
        com.taobao.statistic.StatEngine.init(context);
        com.taobao.statistic.StatEngine.setAppCredentials(AppConfig.getAppKey(), AppConfig.getAppSecret());
        if (AppConfig.forceLogging) {
            com.taobao.statistic.StatEngine.turnDebug();
        }

		com.taobao.statistic.StatEngine.setChannel(AppConfig.getAppVersion());
		com.taobao.statistic.StatEngine.start();
    }

    private static void uninitStatistics() {
        com.taobao.statistic.StatEngine.uninit();
    }

    public static synchronized void startSession(Context context) {
        // The count rises even when statistics are disabled. Example: start, start, stop, stop
        // initializes on 0 to 1 and uninitializes on 1 to 0.
        if (AppConfig.statisticsEnabled && refCount == 0) {
            initStatistics(context);
        }

        refCount++;
    }

    public static synchronized void stopSession() {
        // The count never goes below zero, but a stop at zero still calls uninitStatistics when
        // statistics are enabled.
        if (refCount > 0) {
            refCount--;
        }

        if (AppConfig.statisticsEnabled && refCount == 0) {
            uninitStatistics();
        }
    }
}
