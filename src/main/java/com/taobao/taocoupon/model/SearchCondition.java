/*
 * An immutable Serializable record of one store in the seller's list. It holds the store's open
 * state and two counts that the store screens read through getters.
 */
package com.taobao.taocoupon.model;

import java.io.Serializable;

/**
 * A seller's store as the store list returns it.
 */
public class SearchCondition implements Serializable
{
	private long shopId;
	private String name;
	private String address;
	private int openStatus;
	private int orderCount;
	private int ruleCount;

	/**
	 * The parameters map in order: isOpen to openStatus, waitPar to orderCount and canDelivery to
	 * ruleCount.
	 */
	public SearchCondition(long shopId, String name, String address, int isOpen, int waitPar, int canDelivery)
	{
		this.shopId = shopId;
		this.name = name;
		this.address = address;
		this.openStatus = isOpen;
		this.orderCount = waitPar;
		this.ruleCount = canDelivery;
	}

	public long getShopId()
	{
		return shopId;
	}

	public String getName()
	{
		return name;
	}

	public String getAddress()
	{
		return address;
	}

	/** 1 open, 0 closed. */
	public int getOpenStatus()
	{
		return openStatus;
	}

	/** The orders waiting for the seller. */
	public int getOrderCount()
	{
		return orderCount;
	}

	/** Above 0 when the store has its delivery rules set. */
	public int getRuleCount()
	{
		return ruleCount;
	}
}
