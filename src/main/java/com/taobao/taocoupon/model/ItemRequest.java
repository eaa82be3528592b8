package com.taobao.taocoupon.model;

import java.io.Serializable;

/**
 * An item to publish or edit, in the fields ItemFetcher.fetchByQuery sends, and the recommend
 * state to set after it.
 */
public class ItemRequest implements Serializable
{
	/** The store. */
	public long catId;
	public String picUrl;
	public String title;
	/** The current price. */
	public String description;
	/** The original price. */
	public String detail;
	public int quantity;
	/** The category. */
	public long startTime;
	/** The description. */
	public String tag;
	/** The item, 0 for a new one. */
	public long endTime;
	public long itemId;
	public int recommendType;

	public ItemRequest(long shopId, String picUrl, String title, String priceNow, String priceOri, int count,
			long categoryId, String desc, long itemId)
	{
		this.catId = shopId;
		this.picUrl = picUrl;
		this.title = title;
		this.description = priceNow;
		this.detail = priceOri;
		this.quantity = count;
		this.startTime = categoryId;
		this.tag = desc;
		this.endTime = itemId;
		this.itemId = itemId;
	}
}
