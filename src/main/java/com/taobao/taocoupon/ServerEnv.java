/*
 * Each constant carries the domain that the AppConfig URL getters place after their host prefix.
 */
package com.taobao.taocoupon;

/**
 * The server environments that the developer screen switches between, each under its own domain.
 */
public enum ServerEnv {
	DAILY("daily.example"), PREVIEW("preview.example"), ONLINE("online.example");

	final String domain;

	ServerEnv(String domain) {
		this.domain = domain;
	}
}
