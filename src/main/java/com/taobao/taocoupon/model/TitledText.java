/*
 * LoadError subclass holding a title and content, which setTitleAndContent sets together.
 */
package com.taobao.taocoupon.model;

import java.io.Serializable;

public class TitledText extends com.taobao.wireless.refresh.LoadError implements Serializable
{
	public String title;
	public String content;

	public void setTitleAndContent(String title, String content)
	{
		this.title = title;
		this.content = content;
	}

}
