package com.taobao.taocoupon.model;

import android.text.TextUtils;

public class MessageInfo
{
	private String picUrl;
	private String linkUrl;
	private String tag;
	private String title;
	private String content;
	private boolean read;

	public MessageInfo(String title, String content, boolean read)
	{
		this.title = title;
		this.content = content;
		this.read = read;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setRead(boolean read)
	{
		this.read = read;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		if (!TextUtils.isEmpty(content))
			this.content = content;
	}

	public void setPicUrl(String picUrl)
	{
		this.picUrl = picUrl;
	}

	public boolean isRead()
	{
		return read;
	}

	public String getPicUrl()
	{
		return picUrl;
	}

	public void setLinkUrl(String linkUrl)
	{
		this.linkUrl = linkUrl;
	}

	public String getLinkUrl()
	{
		return linkUrl;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public String getTag()
	{
		return tag;
	}

}
