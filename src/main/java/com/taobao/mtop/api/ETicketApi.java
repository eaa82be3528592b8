/*
 * Declares the electronic-ticket calls as annotated methods, each naming a remote API and version,
 * requiring a logged-in session, and mapping every argument to a request parameter by its Param
 * name inside a data wrapper. Two calls act on a ticket token and two page through operation logs,
 * all keyed by the session id sent as sid.
 */
package com.taobao.mtop.api;

import com.taobao.cli.annotation.API;
import com.taobao.cli.annotation.MTopParam;
import com.taobao.cli.annotation.MtopLoginAuth;
import com.taobao.cli.annotation.Param;
import com.taobao.cli.annotation.Version;
import com.taobao.cli.vo.ApiResponse;

public interface ETicketApi {

	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.eticket.wirelessConsume")
	ApiResponse consumeETicket(@Param("sid") String sessionId, @Param("eticketToken") String token);
	
	
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.eticket.wirelessbeforeconsume")
	ApiResponse checkBeforeConsume(@Param("sid") String sessionId, @Param("eticketToken") String token);
	
	
	
	/**
	 * Every argument here, pageSize included, is a String, so callers format numbers themselves
	 * before the call.
	 */
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.eticket.WirelessOplogsGet")
	ApiResponse listOplogs(@Param("sid") String sessionId, @Param("type") String type, @Param("userId") String userId, @Param("bizCode") String bizCode, @Param("pageSize") String pageSize);

	
	/**
	 * Targets the same API name as listOplogs and differs only by adding the endTime parameter to
	 * the request.
	 */
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.eticket.WirelessOplogsGet")
	ApiResponse listOplogsByEndTime(@Param("sid") String sessionId, @Param("type") String type, @Param("userId") String userId, @Param("bizCode") String bizCode, @Param("pageSize") String pageSize, @Param("endTime") String endTime);


}
