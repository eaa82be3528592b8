/*
 * LoadError subclass that carries a single picture URL string, set through setPicUrl.
 */
package com.taobao.taocoupon.model;

import java.io.Serializable;

public class StringHolder extends com.taobao.wireless.refresh.LoadError
		implements Serializable
{
	public String picUrl;

	public void setPicUrl(String picUrl)
	{
		this.picUrl = picUrl;
	}

}
