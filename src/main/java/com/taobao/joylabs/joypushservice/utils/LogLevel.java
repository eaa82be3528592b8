/*
 * Severity scale from least to most severe; the logger checks compare these ordinal positions.
 */
package com.taobao.joylabs.joypushservice.utils;

public enum LogLevel {
	VERBOSE,
	DEBUG,
	INFO,
	WARNING,
	ERROR
}
