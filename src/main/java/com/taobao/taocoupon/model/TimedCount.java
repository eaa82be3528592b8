package com.taobao.taocoupon.model;

import java.io.Serializable;

public class TimedCount extends com.taobao.wireless.refresh.LoadError implements Serializable
{
	public long timestamp;
	public int count;

	public TimedCount(long timestamp, int count)
	{
		this.timestamp = timestamp;
		this.count = count;
	}

}
