/*
 * Both ids stay null until init runs, and the requests then leave them out.
 */
package com.taobao.cli.util;

/**
 * The device and subscriber ids that each MTop request carries.
 */
public class DeviceInfo {

	public static String imei;
	public static String imsi;

	public static void init(String imei, String imsi) {
		DeviceInfo.imei = imei;
		DeviceInfo.imsi = imsi;
	}
}
