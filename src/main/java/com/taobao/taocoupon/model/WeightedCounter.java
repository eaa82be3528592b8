/*
 * Paging query with a shop status filter; count stays 1 from Counter.
 */
package com.taobao.taocoupon.model;

public class WeightedCounter extends Counter
{
	public int shopStatus;

	public WeightedCounter(int pageNum, int shopStatus)
	{
		super(pageNum);
		this.shopStatus = shopStatus;
	}
}
