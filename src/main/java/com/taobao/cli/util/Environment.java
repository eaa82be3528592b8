/*
 * Sets up process-wide client state and builds request objects. initialize passes the app key and
 * secret to SecurityInfo, sets the ttid on the returned object, and hands the device and
 * subscriber IDs read from the phone service to DeviceInfo. invoke sets the HTTP method and URL on
 * the factory from MTopHttpBeanFactoryV2.getInstance, then asks it for an instance of the given
 * class.
 */
package com.taobao.cli.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.taobao.cli.factory.MTopHttpBeanFactoryV2;
import com.taobao.cli.invoker.HttpMethod;

public class Environment {

	public static void enableLogging() {
		TaoLog.setEnabled(true);
	}

	public static void initialize(Context context, String appKey,
			String appSecret, String ttid) {
		SecurityInfo sInfo = SecurityInfo.getInstance(appKey, appSecret);
		String imei = getDeviceId(context);
		String imsi = getSubscriberId(context);

		sInfo.setTtid(ttid);
		DeviceInfo.init(imei, imsi);
	}

	private static String getDeviceId(Context context) {
		TelephonyManager manager = ((TelephonyManager) context.getSystemService("phone"));
		String str = manager.getDeviceId();
		// An absent or empty device ID falls back to a fixed fifteen-digit string, so
		// DeviceInfo.init gets no null or empty value from here.
		return str != null && str.length() > 0 ? str : "123456789012345";
	}

	private static String getSubscriberId(Context context) {
		TelephonyManager manager = ((TelephonyManager) context.getSystemService("phone"));
		String str = manager.getSubscriberId();
		return str != null && str.length() > 0 ? str : "098765432112345";
	}

	public static Object invoke(Class clazz, HttpMethod method, String url) {
		MTopHttpBeanFactoryV2 factory = MTopHttpBeanFactoryV2.getInstance();

		factory.setHttpMethod(method);
		factory.setUrl(url);

		return factory.create(clazz);
	}
}
