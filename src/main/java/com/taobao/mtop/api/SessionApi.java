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

	@URL(a="http://api.m.taobao.com/rest/api2.do")
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@Version(a = "*")
	@API(a = "com.taobao.client.sys.getAppToken")
	ApiResponse getAppToken(@Param(a = "key") String key);

	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@Version(a = "*")
	@API(a = "com.taobao.client.sys.autoLogin")
	ApiResponse autoLogin(
			@Param(a = "token") String token, 
			@Param(a = "topToken") String topToken, 
			@Param(a = "appKey") String appKey, 
			@MTopTimestampParam String timestamp);

	@HttpMethodType(a = "POST")
	@MTopParam(a = "data")
	@Version(a = "v2")
	@API(a = "com.taobao.client.sys.login")
	ApiResponse login(
			@Param(a = "username") String username, 
			@Param(a = "password") String password,
			@Param(a = "token") String token, 
			@Param(a = "topToken") String topToken, 
			@Param(a = "appKey") String appKey,
			@MTopTimestampParam String timestamp);

	@HttpMethodType(a = "POST")
	@MTopParam(a = "data")
	@Version(a = "v2")
	@API(a = "com.taobao.client.sys.login")
	ApiResponse loginWithCheckCode(
			@Param(a = "username") String username, 
			@Param(a = "password") String password,
			@Param(a = "token") String token, 
			@Param(a = "topToken") String topToken, 
			@Param(a = "appKey") String appKey,
			@Param(a = "checkCode") String checkCode, 
			@Param(a = "checkCodeId") String checkCodeId, 
			@MTopTimestampParam String timestamp);

	@URL(a="http://api.wapa.taobao.com/rest/api3.do")
	@HttpMethodType(a = "GET")
	@MtopLoginAuth(a=true)
	@MTopParam(a = "data")
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.getMyPersonalInfo")
	ApiResponse getMyPersonalInfo(@Param(a="sid") String sid);

}
