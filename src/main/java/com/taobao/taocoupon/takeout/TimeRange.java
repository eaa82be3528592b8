/*
 * Mutable start and end time labels for one ordering segment.
 */
package com.taobao.taocoupon.takeout;

public class TimeRange {
	public String	start;
	public String	end;

	public TimeRange(String start, String end) {
		this.start = start;
		this.end = end;
	}
}
