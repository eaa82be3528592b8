/*
 * Paging query with shop, status and type filters and an optional phone number; count stays 1 from
 * Counter.
 */
package com.taobao.taocoupon.model;

import java.io.Serializable;

public class DetailedCounter extends Counter implements Serializable
{
	/**
	 * Neither orderId nor buyerNick is set by a constructor; both stay at their defaults until
	 * assigned.
	 */
	public long orderId;
	public String buyerNick;
	public long shopId;
	public int status;
	public int type;
	public String phone;

	/**
	 * Leaves phone null; the other constructor differs only by setting it.
	 */
	public DetailedCounter(int pageNum, long shopId, int status, int type)
	{
		super(pageNum);
		this.shopId = shopId;
		this.status = status;
		this.type = type;
	}

	public DetailedCounter(int pageNum, long shopId, int status, String phone, int type)
	{
		super(pageNum);
		this.shopId = shopId;
		this.status = status;
		this.phone = phone;
		this.type = type;
	}
}
