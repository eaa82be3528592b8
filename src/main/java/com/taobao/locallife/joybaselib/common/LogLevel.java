/*
 * The same severity ordering, used by AppLog's level check.
 */
package com.taobao.locallife.joybaselib.common;

public enum LogLevel {
	VERBOSE,
	DEBUG,
	INFO,
	WARNING,
	ERROR
}
