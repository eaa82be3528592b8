package com.taobao.taocoupon.model;

import java.io.Serializable;

public class ApiInfo extends com.taobao.wireless.refresh.LoadError
		implements Serializable
{
	private String name;
	private String url;
	private String type;
	private String extra;

	public String getUrl()
	{
		return url;
	}

	public void set(String name, String url, String type, String extra)
	{
		this.name = name;
		this.url = url;
		this.type = type;
		this.extra = extra;
	}

	public String getType()
	{
		return type;
	}

	public String getName()
	{
		return name;
	}

	public String getExtra()
	{
		return extra;
	}
}
