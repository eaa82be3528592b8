/*
 * Holds a seller nick, buyer nick, item title and remaining code count as strings. All four are
 * filled in together by set and read back through getters.
 */
package com.taobao.taocoupon.model;

import java.io.Serializable;

public class ApiInfo extends com.taobao.wireless.refresh.LoadError
		implements Serializable
{
	private String sellerNick;
	private String buyerNick;
	private String itemTitle;
	private String codeLeftNum;

	public String getBuyerNick()
	{
		return buyerNick;
	}

	/**
	 * Overwrites all four fields at once; there are no single-field setters, so a value you mean
	 * to keep must be passed in again.
	 */
	public void set(String sellerNick, String buyerNick, String itemTitle, String codeLeftNum)
	{
		this.sellerNick = sellerNick;
		this.buyerNick = buyerNick;
		this.itemTitle = itemTitle;
		this.codeLeftNum = codeLeftNum;
	}

	public String getItemTitle()
	{
		return itemTitle;
	}

	public String getSellerNick()
	{
		return sellerNick;
	}

	public String getCodeLeftNum()
	{
		return codeLeftNum;
	}
}
