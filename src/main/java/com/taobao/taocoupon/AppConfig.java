/*
 * Holds the app's global settings as static state: the chosen server environment, the switches,
 * and the key, secret and version that the client environment receives at startup. The URL getters
 * build each address from the environment's domain on every call, so changing serverEnv redirects
 * every later request without a restart.
 */
package com.taobao.taocoupon;

import android.content.Context;

/**
 * The app's settings: the server environment and its URLs, the app's keys and version, and the switches.
 */
public class AppConfig {

	public static ServerEnv serverEnv = ServerEnv.ONLINE;

	/** The usage statistics run while this is set. */
	public static boolean statisticsEnabled = true;
	public static boolean forceLogging = false;
	public static boolean previewEnabled = false;
	public static boolean dailyMode = false;

	public static boolean isDaily() {
		return serverEnv == ServerEnv.DAILY;
	}

	public static String getApiUrl() {
		return "http://api." + serverEnv.domain + "/rest/api3.do";
	}

	/** Ends with '?': the update check appends its parameters. */
	public static String getUpdateCheckUrl() {
		return "http://update." + serverEnv.domain + "/update/check?";
	}

	public static String getUploadUrl() {
		return "http://upload." + serverEnv.domain + "/upload";
	}

	public static String getPushTokenUrl() {
		return "http://push." + serverEnv.domain + "/push/token";
	}

	public static String getAppKey() {
		return "12010001";
	}

	public static String getAppSecret() {
		return "app-secret-placeholder";
	}

	public static String getAppVersion() {
		return "2.0.0";
	}

	/**
	 * Returns the application that TaoCouponApplication.onCreate stores; it is null until that has
	 * run.
	 */
	public static Context getContext() {
		return TaoCouponApplication.instance;
	}
}
