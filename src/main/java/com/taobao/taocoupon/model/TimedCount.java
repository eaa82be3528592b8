/*
 * LoadError subclass pairing an item id with an int action code, both set by the constructor.
 */
package com.taobao.taocoupon.model;

import java.io.Serializable;

public class TimedCount extends com.taobao.wireless.refresh.LoadError implements Serializable
{
	public long itemId;
	public int action;

	public TimedCount(long itemId, int action)
	{
		this.itemId = itemId;
		this.action = action;
	}

}
