package com.taobao.taocoupon.model;

import java.io.Serializable;

public class KeyCount implements Serializable
{
	public long itemKey;
	public int count;

	public KeyCount(long itemKey, int count)
	{
		this.itemKey = itemKey;
		this.count = count;
	}
}
