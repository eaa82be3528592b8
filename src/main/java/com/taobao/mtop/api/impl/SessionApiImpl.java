/*
 * Implements the session interface by forwarding every call to an object that invoke returns for
 * SessionApi, made from the configured API URL with GET when the instance is constructed. Only
 * getMyPersonalInfo repeats the interface's annotations; the other overrides are bare and rely on
 * the typed api field, whose declared interface carries them. Results are returned unchanged.
 */
package com.taobao.mtop.api.impl;

import com.taobao.cli.annotation.API;
import com.taobao.cli.annotation.HttpMethodType;
import com.taobao.cli.annotation.MTopParam;
import com.taobao.cli.annotation.MtopLoginAuth;
import com.taobao.cli.annotation.Param;
import com.taobao.cli.annotation.URL;
import com.taobao.cli.annotation.Version;
import com.taobao.cli.invoker.HttpMethod;
import com.taobao.cli.util.Environment;
import com.taobao.cli.vo.ApiResponse;
import com.taobao.mtop.api.SessionApi;
import com.taobao.taocoupon.AppConfig;

public class SessionApiImpl extends Environment implements SessionApi {

	/**
	 * Package-private, unlike the other implementations, and must stay above api because field
	 * initializers run in order.
	 */
	String apiUrl = AppConfig.getApiUrl();
	/**
	 * One invoker per instance, reused by all five methods below.
	 */
	SessionApi api = (SessionApi) invoke(SessionApi.class, HttpMethod.GET, apiUrl);


	/**
	 * Passes the key straight to the same-named call; no caching of the returned token happens
	 * here.
	 */
	@Override
	public ApiResponse getAppToken(String key) {
		return api.getAppToken(key);
	}

	@Override
	public ApiResponse autoLogin(String token, String topToken, String appKey, String timestamp) {
		// The timestamp comes from the caller; this class does not generate one.
		return api.autoLogin(token, topToken, appKey, timestamp);
	}

	@Override
	public ApiResponse login(String username, String password, String token, String topToken, String appKey, String timestamp) {
		return api.login(username, password, token, topToken, appKey, timestamp);
	}

	@Override
	public ApiResponse loginWithCheckCode(String username, String password, String token, String topToken, String appKey, String checkCode, String checkCodeId, String timestamp) {
		// Eight strings are forwarded in the interface's order, with checkCode and checkCodeId
		// before the timestamp.
		return api.loginWithCheckCode(username, password, token, topToken, appKey, checkCode, checkCodeId, timestamp);
	}

	/**
	 * The annotations here copy the interface's, including its URL, but the call still goes
	 * through api like the others.
	 */
	@Override
	@URL("http://api.wapa.taobao.com/rest/api3.do")
	@HttpMethodType("GET")
	@MtopLoginAuth(true)
	@MTopParam("data")
	@Version("1.0")
	@API("mtop.life.diandian.getMyPersonalInfo")
	public ApiResponse getMyPersonalInfo(@Param("sid") String sid) {
		return api.getMyPersonalInfo(sid);
	}

}
