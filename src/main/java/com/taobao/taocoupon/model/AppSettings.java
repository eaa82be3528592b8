/*
 * Carries the update check's result on top of the load error state it inherits. Being
 * Serializable, it can be put into an Intent or a Bundle.
 */
package com.taobao.taocoupon.model;

import java.io.Serializable;

/**
 * The update check's answer: 0 no update, 1 an optional one, 2 a forced one, with its version,
 * message, download URL, release date and size.
 */
public class AppSettings extends com.taobao.wireless.refresh.LoadError implements Serializable
{
	private int updateType;
	private String version;
	private String message;
	private String downloadUrl;
	private String releaseDate;
	private String size;

	/**
	 * Sets only the update type. The version, message, URL, date and size keep their earlier
	 * values, which are null if never set.
	 */
	public void setNeedUpdate(int updateType)
	{
		this.updateType = updateType;
	}

	/**
	 * Fills every field at once; updateType keeps the 0, 1 or 2 meaning given above.
	 */
	public void setUpdateInfo(int updateType, String version, String message, String downloadUrl,
			String releaseDate, String size)
	{
		this.updateType = updateType;
		this.version = version;
		this.message = message;
		this.downloadUrl = downloadUrl;
		this.releaseDate = releaseDate;
		this.size = size;
	}

	public int getUpdateType()
	{
		return updateType;
	}

	public String getVersion()
	{
		return version;
	}

	/** The update's message. */
	public String getMessage()
	{
		return message;
	}

	public String getDownloadUrl()
	{
		return downloadUrl;
	}

	public String getReleaseDate()
	{
		return releaseDate;
	}

	public String getSize()
	{
		return size;
	}
}
