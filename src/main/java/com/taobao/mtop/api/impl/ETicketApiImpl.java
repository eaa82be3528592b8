package com.taobao.mtop.api.impl;

import com.taobao.cli.annotation.API;
import com.taobao.cli.annotation.MTopParam;
import com.taobao.cli.annotation.MtopLoginAuth;
import com.taobao.cli.annotation.Param;
import com.taobao.cli.annotation.Version;
import com.taobao.cli.invoker.HttpMethod;
import com.taobao.cli.util.Environment;
import com.taobao.cli.vo.ApiResponse;
import com.taobao.mtop.api.ETicketApi;
import com.taobao.taocoupon.AppConfig;

public class ETicketApiImpl extends Environment implements ETicketApi {

	private String apiKey = AppConfig.getApiUrl();
	private ETicketApi api = (ETicketApi) a(ETicketApi.class, HttpMethod.GET, apiKey);

	@Override
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.eticket.wirelessbeforeconsume")
	public ApiResponse checkBeforeConsume(@Param(a = "sid") String sessionId, @Param(a = "eticketToken") String token) {
		return api.checkBeforeConsume(sessionId, token);
	}

	@Override
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.eticket.WirelessOplogsGet")
	public ApiResponse listOplogs(@Param(a = "sid") String sessionId, @Param(a = "type") String type,
			@Param(a = "userId") String userId, @Param(a = "bizCode") String bizCode,
			@Param(a = "pageSize") String pageSize) {
		return api.listOplogs(sessionId, type, userId, bizCode, pageSize);
	}

	@Override
	@MtopLoginAuth(a=true)
	@MTopParam(a = "data")
	@Version(a = "1.0")
	@API(a = "mtop.eticket.wirelessConsume")
	public ApiResponse consumeETicket(@Param(a = "sid") String sessionId, @Param(a = "eticketToken") String token) {
		return api.consumeETicket(sessionId, token);
	}

	@Override
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.eticket.WirelessOplogsGet")
	public ApiResponse listOplogsByEndTime(@Param(a = "sid") String sessionId, @Param(a = "type") String type,
			@Param(a = "userId") String userId, @Param(a = "bizCode") String bizCode,
			@Param(a = "pageSize") String pageSize, @Param(a = "endTime") String endTime) {
		return api.listOplogsByEndTime(sessionId, type, userId, bizCode, pageSize, endTime);
	}

}
