/*
 * Carries login state: the user name, token and auto-login flag come from the constructor, while
 * the password, check code and check code id are set later. Every field can be changed through a
 * setter.
 */
package com.taobao.taocoupon.model;

import android.text.TextUtils;

public class MessageInfo
{
	private String checkCode;
	private String checkCodeId;
	private String password;
	private String userName;
	private String token;
	private boolean autoLogin;

	public MessageInfo(String userName, String token, boolean autoLogin)
	{
		this.userName = userName;
		this.token = token;
		this.autoLogin = autoLogin;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setAutoLogin(boolean autoLogin)
	{
		this.autoLogin = autoLogin;
	}

	public String getToken()
	{
		return token;
	}

	/**
	 * Null or empty tokens are ignored and the previous token is kept; for example, setToken("")
	 * after a login leaves the old value in place.
	 */
	public void setToken(String token)
	{
		if (!TextUtils.isEmpty(token))
			this.token = token;
	}

	public void setCheckCode(String checkCode)
	{
		this.checkCode = checkCode;
	}

	public boolean isAutoLogin()
	{
		return autoLogin;
	}

	public String getCheckCode()
	{
		return checkCode;
	}

	public void setCheckCodeId(String checkCodeId)
	{
		this.checkCodeId = checkCodeId;
	}

	public String getCheckCodeId()
	{
		return checkCodeId;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getPassword()
	{
		return password;
	}

}
