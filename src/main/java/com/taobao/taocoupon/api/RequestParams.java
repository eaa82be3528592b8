/*
 * Collects client metadata through chained setters and turns it into name/value pairs with
 * toParams, which NetworkClient sends as request headers. toParams gives one pair for each of the
 * fifteen fields, in a fixed order, and a null field is sent as an empty string.
 */
package com.taobao.taocoupon.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
	private String version;
	private String platform;
	private String osVersion;
	private String gpsX;
	private String gpsY;
	private String gpsCity;
	private String useX;
	private String useY;
	private String useCity;
	private String deviceName;
	private String deviceId;
	private String userId;
	private String netStatus;
	private String ttid;
	private String sid;
	
	/**
	 * Adds nothing when the list is null or the name is empty. A null value becomes "", so every
	 * named field still gives a pair. It returns this so toParams can chain the calls.
	 */
	private RequestParams addParam(List target, String name, String value) {
		if (target != null) {
			if (!TextUtils.isEmpty(name)) {
				if (value == null) {
					value = "";
				}
				target.add(new BasicNameValuePair(name, value));
			}
		}
		return this;
	}
	
	public RequestParams setPlatform(String platform) {
		this.platform = platform;
		return this;
	}

	public List toParams() {
		List params = new ArrayList();
		// Header names keep exactly this casing and order. For example, with only platform set to
		// Android, the list holds Platform=Android and fourteen other names with empty values.
		addParam(params, "Version", version)
			.addParam(params, "Platform", platform)
			.addParam(params, "Os-Version", osVersion)
			.addParam(params, "Gps-X", gpsX)
			.addParam(params, "Gps-Y", gpsY)
			.addParam(params, "Gps-City", gpsCity)
			.addParam(params, "Use-City", useCity)
			.addParam(params, "Use-X", useX)
			.addParam(params, "Use-Y", useY)
			.addParam(params, "Device-Name", deviceName)
			.addParam(params, "Device-Id", deviceId)
			.addParam(params, "User-Id", userId)
			.addParam(params, "Net-Status", netStatus)
			.addParam(params, "Ttid", ttid)
			.addParam(params, "sid", sid);
		return params;
	}
	
	public RequestParams setOsVersion(String osVersion) {
		this.osVersion = osVersion;
		return this;
	}

	public RequestParams setUseCity(String useCity) {
		this.useCity = useCity;
		return this;
	}

	public RequestParams setDeviceName(String deviceName) {
		this.deviceName = deviceName;
		return this;
	}

	public RequestParams setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	public RequestParams setUserId(String uid) {
		this.userId = uid;
		return this;
	}

	public RequestParams setSid(String sid) {
		this.sid = sid;
		return this;
	}
	
	public RequestParams setNetStatus(String netStatus) {
		this.netStatus = netStatus;
		return this;
	}

	public RequestParams setTtid(String ttid) {
		this.ttid = ttid;
		return this;
	}
}
