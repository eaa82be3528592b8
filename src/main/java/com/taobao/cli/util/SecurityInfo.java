/*
 * Holds one process-wide set of app credentials that every caller shares.
 */
package com.taobao.cli.util;

/**
 * The app's keys and ids that each MTop request carries.
 */
public class SecurityInfo {

	private static SecurityInfo instance = new SecurityInfo();

	private String appKey;
	private String appSecret;
	private String ttid;
	private String userId;

	/**
	 * Overwrites the key and secret on the one shared instance, so the last caller's values win
	 * for every request.
	 */
	public static synchronized SecurityInfo getInstance(String appKey, String appSecret) {
		instance.appKey = appKey;
		instance.appSecret = appSecret;
		return instance;
	}

	/**
	 * Returns the shared instance without changing it; its fields stay null until they are set.
	 */
	public static SecurityInfo getInstance() {
		return instance;
	}

	/** The app key. */
	public String getAppKey() {
		return appKey;
	}

	public String getTtid() {
		return ttid;
	}

	public void setTtid(String ttid) {
		this.ttid = ttid;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
