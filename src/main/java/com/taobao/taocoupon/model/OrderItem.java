/*
 * An immutable Serializable value used both for a store item and for an order line. The
 * constructor that built it decides which fields hold data.
 */
package com.taobao.taocoupon.model;

import java.io.Serializable;

/**
 * An item of a store (picture, title, prices, stock, category, recommended), or a line of an order
 * (title, price, count).
 */
public class OrderItem implements Serializable
{
	private String picUrl;
	private long itemId;
	private String title;
	private String price;
	private String originalPrice;
	private int count;
	private long categoryId;
	private boolean recommend;

	/**
	 * The store item constructor, which sets every field.
	 */
	public OrderItem(String picUrl, long itemId, String title, String price, String originalPrice, int count,
			long categoryId, boolean recommend)
	{
		this.picUrl = picUrl;
		this.itemId = itemId;
		this.title = title;
		this.price = price;
		this.originalPrice = originalPrice;
		this.count = count;
		this.categoryId = categoryId;
		this.recommend = recommend;
	}

	/**
	 * The order line constructor. picUrl and originalPrice stay null, itemId and categoryId stay
	 * 0, and recommend stays false, so callers of those getters see these defaults.
	 */
	public OrderItem(String title, String price, int count)
	{
		this.title = title;
		this.price = price;
		this.count = count;
	}

	public String getPicUrl()
	{
		return picUrl;
	}

	public long getItemId()
	{
		return itemId;
	}

	public String getTitle()
	{
		return title;
	}

	public String getPrice()
	{
		return price;
	}

	public String getOriginalPrice()
	{
		return originalPrice;
	}

	public int getCount()
	{
		return count;
	}

	public long getCategoryId()
	{
		return categoryId;
	}

	public boolean isRecommend()
	{
		return recommend;
	}
}
