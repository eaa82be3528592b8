/*
 * Paging query for a shop's items, filtered by item status and keyword; count stays 1 from
 * Counter.
 */
package com.taobao.taocoupon.model;

public class PriorityCounter extends Counter
{
	public long shopId;
	public int itemStatus;
	public String keyword;

	public PriorityCounter(int pageNum, long shopId, int itemStatus, String keyword)
	{
		super(pageNum);
		this.shopId = shopId;
		this.itemStatus = itemStatus;
		this.keyword = keyword;
	}
}
