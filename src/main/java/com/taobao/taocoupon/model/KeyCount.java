/*
 * Pairs a shop id with an int open flag, both as public fields.
 */
package com.taobao.taocoupon.model;

import java.io.Serializable;

public class KeyCount implements Serializable
{
	public long shopId;
	public int isOpen;

	public KeyCount(long shopId, int isOpen)
	{
		this.shopId = shopId;
		this.isOpen = isOpen;
	}
}
