package com.taobao.taocoupon.model;

import java.io.Serializable;

public class StringHolder extends com.taobao.wireless.refresh.LoadError
		implements Serializable
{
	public String title;

	public void setTitle(String title)
	{
		this.title = title;
	}

}
