/*
 * Holds one publish or edit request as a plain Serializable object. The constructor sets every
 * public field except recommendType, which stays 0 until a caller sets it.
 */
package com.taobao.taocoupon.model;

import java.io.Serializable;

/**
 * An item to publish or edit, in the fields ItemFetcher.publishItem sends, and the recommend
 * state to set after it.
 */
public class ItemRequest implements Serializable
{
	public long shopId;
	public String picUrl;
	public String title;
	/**
	 * Prices stay the strings that were entered; nothing here parses or checks them.
	 */
	public String currentPrice;
	public String originalPrice;
	public int quantity;
	public long categoryId;
	public String description;
	/** The item, 0 for a new one. */
	public long itemId;
	public int recommendType;

	public ItemRequest(long shopId, String picUrl, String title, String currentPrice, String originalPrice, int quantity,
			long categoryId, String description, long itemId)
	{
		this.shopId = shopId;
		this.picUrl = picUrl;
		this.title = title;
		this.currentPrice = currentPrice;
		this.originalPrice = originalPrice;
		this.quantity = quantity;
		this.categoryId = categoryId;
		this.description = description;
		this.itemId = itemId;
	}
}
