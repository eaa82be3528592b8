package com.taobao.taocoupon.model;

public class PriorityCounter extends Counter
{
	public long timestamp;
	public int priority;
	public String note;

	public PriorityCounter(int value, long timestamp, int priority, String note)
	{
		super(value);
		this.timestamp = timestamp;
		this.priority = priority;
		this.note = note;
	}
}
