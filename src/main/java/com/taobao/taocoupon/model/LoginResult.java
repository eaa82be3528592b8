/*
 * Receives its values through setters from whichever call produced it, on top of the inherited
 * load error state. A successful login fills the session fields through setLoginInfo. A request
 * for a check code fills the key and URL instead. markLoggedIn records success on its own.
 */
package com.taobao.taocoupon.model;

import java.io.Serializable;

/**
 * The result of a login, an auto-login or the personal-info call: the session the server issued,
 * or the check code it asks for.
 */
public class LoginResult extends com.taobao.wireless.refresh.LoadError implements Serializable
{
	private String ecode;
	private String userId;
	private String token;
	private String nick;
	private String sid;
	private String topSession;
	private String checkcodeKey;
	private String checkcodeUrl;
	private String pic;
	private boolean loggedIn;

	/**
	 * Sets all six session fields together, overwriting any earlier values.
	 */
	public void setLoginInfo(String ecode, String userId, String token, String nick, String sid, String topSession)
	{
		this.ecode = ecode;
		this.userId = userId;
		this.token = token;
		this.nick = nick;
		this.sid = sid;
		this.topSession = topSession;
	}

	public void markLoggedIn()
	{
		loggedIn = true;
	}

	/**
	 * Sets only the check code pair and leaves the session fields untouched.
	 */
	public void setCheckCodeInfo(String checkcodeKey, String checkcodeUrl)
	{
		this.checkcodeKey = checkcodeKey;
		this.checkcodeUrl = checkcodeUrl;
	}

	public void setPic(String pic)
	{
		this.pic = pic;
	}

	/** The user's picture, shown beside the name on the More screen. */
	public String getPic()
	{
		return pic;
	}

	/** The session id, sent as "sid" with every later call. */
	public String getSid()
	{
		return sid;
	}

	/**
	 * Returns topSession, the field that this getter exposes as the session key.
	 */
	public String getSessionKey()
	{
		return topSession;
	}

	public String getUserId()
	{
		return userId;
	}

	/** The nick, shown as the user name. */
	public String getNick()
	{
		return nick;
	}

	/** The auto-login token. */
	public String getToken()
	{
		return token;
	}

	public String getCheckcodeKey()
	{
		return checkcodeKey;
	}

	public String getCheckcodeUrl()
	{
		return checkcodeUrl;
	}
}
