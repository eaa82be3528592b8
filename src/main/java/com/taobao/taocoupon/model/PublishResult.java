/*
 * Holds the numeric id and creation value returned for a published item. logPublishResult writes
 * both to DebugLog under the tag PublishRet, but only when AppConfig.previewEnabled is set.
 */
package com.taobao.taocoupon.model;

import com.taobao.taocoupon.AppConfig;
import com.taobao.taocoupon.util.DebugLog;

import java.io.Serializable;

public class PublishResult extends com.taobao.wireless.refresh.LoadError implements Serializable
{
	public long numIid;
	public String created;

	public void logPublishResult()
	{
		if (AppConfig.previewEnabled)
		{
			DebugLog.debug("PublishRet", "num_iid=" + numIid);
			DebugLog.debug("PublishRet", "created=" + created);
		}
	}

}
