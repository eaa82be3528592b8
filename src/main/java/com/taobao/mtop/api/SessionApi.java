/*
 * Declares the session calls: fetching an app token, logging in with or without a check code,
 * auto-login, and reading the personal info of the logged-in user. The login calls carry a
 * timestamp marked with MTopTimestampParam rather than Param, and use Version "*" or "v2" instead
 * of "1.0". Two methods also fix their own endpoint with a URL annotation.
 */
package com.taobao.mtop.api;

import com.taobao.cli.annotation.API;
import com.taobao.cli.annotation.HttpMethodType;
import com.taobao.cli.annotation.MTopParam;
import com.taobao.cli.annotation.MTopTimestampParam;
import com.taobao.cli.annotation.MtopLoginAuth;
import com.taobao.cli.annotation.Param;
import com.taobao.cli.annotation.URL;
import com.taobao.cli.annotation.Version;
import com.taobao.cli.vo.ApiResponse;

public interface SessionApi {

	/**
	 * Only this call and getMyPersonalInfo carry a URL annotation; the other calls here declare
	 * none.
	 */
	@URL("http://api.m.taobao.com/rest/api2.do")
	@HttpMethodType("GET")
	@MTopParam("data")
	@Version("*")
	@API("com.taobao.client.sys.getAppToken")
	ApiResponse getAppToken(@Param("key") String key);

	/**
	 * The timestamp argument is marked MTopTimestampParam, not Param, so it is not named as a data
	 * parameter.
	 */
	@HttpMethodType("GET")
	@MTopParam("data")
	@Version("*")
	@API("com.taobao.client.sys.autoLogin")
	ApiResponse autoLogin(
			@Param("token") String token, 
			@Param("topToken") String topToken, 
			@Param("appKey") String appKey, 
			@MTopTimestampParam String timestamp);

	/**
	 * Declared as POST, unlike the other calls here, and sends username and password together with
	 * both tokens and the app key.
	 */
	@HttpMethodType("POST")
	@MTopParam("data")
	@Version("v2")
	@API("com.taobao.client.sys.login")
	ApiResponse login(
			@Param("username") String username, 
			@Param("password") String password,
			@Param("token") String token, 
			@Param("topToken") String topToken, 
			@Param("appKey") String appKey,
			@MTopTimestampParam String timestamp);

	/**
	 * Uses the same API name and version as login and adds checkCode and checkCodeId before the
	 * timestamp.
	 */
	@HttpMethodType("POST")
	@MTopParam("data")
	@Version("v2")
	@API("com.taobao.client.sys.login")
	ApiResponse loginWithCheckCode(
			@Param("username") String username, 
			@Param("password") String password,
			@Param("token") String token, 
			@Param("topToken") String topToken, 
			@Param("appKey") String appKey,
			@Param("checkCode") String checkCode, 
			@Param("checkCodeId") String checkCodeId, 
			@MTopTimestampParam String timestamp);

	/**
	 * Requires login and takes only the session id, under the mtop.life API family rather than the
	 * client system one.
	 */
	@URL("http://api.wapa.taobao.com/rest/api3.do")
	@HttpMethodType("GET")
	@MtopLoginAuth(true)
	@MTopParam("data")
	@Version("1.0")
	@API("mtop.life.diandian.getMyPersonalInfo")
	ApiResponse getMyPersonalInfo(@Param("sid") String sid);

}
