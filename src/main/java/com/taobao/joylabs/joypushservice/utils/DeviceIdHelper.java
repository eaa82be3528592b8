/*
 * Produces a device identifier and keeps it for the rest of the process. getDeviceId returns the
 * cached value or calls loadDeviceId, which first reads a global system setting. If that value
 * fails isInvalid, resolveDeviceId tries the IMEI, then the Wi-Fi MAC, then the Android ID, and
 * writes the result back to the same setting so later loads reuse it. A value counts as valid when
 * it is non-empty, at least 10 characters long and not the placeholder MAC.
 */
package com.taobao.joylabs.joypushservice.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.SecureRandom;

public class DeviceIdHelper {
	/**
	 * Process-wide cache, guarded by the synchronized getDeviceId; it stays null until the first
	 * call with a non-null context.
	 */
	private static String cachedDeviceId;
	
	/**
	 * A null context returns null and leaves the cache alone. An empty cache triggers a full load,
	 * so the settings read and write happen once per process unless the loaded value is empty.
	 */
	public static synchronized String getDeviceId(Context context) {
		String ret=null;
		if (context != null) {
			if (TextUtils.isEmpty(cachedDeviceId)) {
				cachedDeviceId=loadDeviceId(context);
			}
			ret=cachedDeviceId;
		}
		return ret;
	}

	private static boolean isInvalid(String deviceId) {
		// 02:00:00:00:00:00 is the MAC that every device without the MAC permission reports.
		return TextUtils.isEmpty(deviceId) || deviceId.length() < 10 || deviceId.equals("02:00:00:00:00:00");
	}
	
	private static String loadDeviceId(Context context) {
		String deviceId = Settings.System.getString(context.getContentResolver(),
				"taobao.joylab.svc.deviceid");
		if (isInvalid(deviceId)) {
			deviceId = resolveDeviceId(context);
		}
		
		return deviceId;
	}

	/*
	 * make sure device id is valid
	 */
	private static String resolveDeviceId(Context context) {
		String deviceId = null;

		// Devices with telephony.
		deviceId = getImei(context);

		// A null IMEI also counts as invalid, so devices without telephony or without permission
		// fall through to the MAC.
		if (isInvalid(deviceId)) {
			deviceId = getWifiMac(context);
		}

		if (isInvalid(deviceId)) {
			deviceId = getAndroidId(context);
		}

		// Stores the chosen value, including a freshly generated random one, so the next process
		// reads it back instead of producing a different ID.
		Settings.System.putString(context.getContentResolver(),
				"taobao.joylab.svc.deviceid", deviceId);
		return deviceId;
	}

	private static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// An Android ID that is missing, shorter than 15 characters or equal to one specific fixed
		// value is replaced with a random 64-bit number.
		if (TextUtils.isEmpty(androidId)
				|| androidId.equals("9774d56d682e549c")
				|| androidId.length() < 15) {
			SecureRandom random = new SecureRandom();
			// toString(16) drops leading zeros, so the result has at most 16 hex digits; any value
			// below 2^60 gives 15 or fewer.
			androidId = new BigInteger(64, random).toString(16);
		}

		return androidId;
	}

	private static String getWifiMac(Context context) {
		String ret = null;

		try {
			// Get Wifi MAC for devices without telephony.
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wm != null) {
				WifiInfo info = wm.getConnectionInfo();
				if (info != null) {
					ret = info.getMacAddress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	private static String getImei(Context context) {
		String ret = null;
		TelephonyManager tmgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tmgr != null) {
			try {
				ret = tmgr.getDeviceId();
			} catch (SecurityException e) {
				// Android 10 and later keep the IMEI from apps like this one.
				e.printStackTrace();
			}
		}
		return ret;
	}
}
