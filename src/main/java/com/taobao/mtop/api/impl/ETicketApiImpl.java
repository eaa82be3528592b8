/*
 * Implements the ticket interface by handing every call to an object that invoke returns for
 * ETicketApi, built once per instance from the configured API URL with GET. Each method passes its
 * arguments through unchanged and returns the response as is; the annotations repeat those of the
 * interface.
 */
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

	/**
	 * Field initializers run in textual order, so apiUrl must stay above api; moving it below
	 * would hand invoke a null URL.
	 */
	private String apiUrl = AppConfig.getApiUrl();
	/**
	 * Built once at construction; every method below calls through it, so each instance of this
	 * class shares one invoker for all four calls.
	 */
	private ETicketApi api = (ETicketApi) invoke(ETicketApi.class, HttpMethod.GET, apiUrl);

	@Override
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.eticket.wirelessbeforeconsume")
	public ApiResponse checkBeforeConsume(@Param("sid") String sessionId, @Param("eticketToken") String token) {
		// Arguments keep the interface's order; swapping sessionId and token would send each under
		// the other's Param name.
		return api.checkBeforeConsume(sessionId, token);
	}

	@Override
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.eticket.WirelessOplogsGet")
	public ApiResponse listOplogs(@Param("sid") String sessionId, @Param("type") String type,
			@Param("userId") String userId, @Param("bizCode") String bizCode,
			@Param("pageSize") String pageSize) {
		// All five strings pass straight through; no paging default is applied here.
		return api.listOplogs(sessionId, type, userId, bizCode, pageSize);
	}

	@Override
	@MtopLoginAuth(true)
	@MTopParam("data")
	@Version("1.0")
	@API("mtop.eticket.wirelessConsume")
	public ApiResponse consumeETicket(@Param("sid") String sessionId, @Param("eticketToken") String token) {
		return api.consumeETicket(sessionId, token);
	}

	@Override
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.eticket.WirelessOplogsGet")
	public ApiResponse listOplogsByEndTime(@Param("sid") String sessionId, @Param("type") String type,
			@Param("userId") String userId, @Param("bizCode") String bizCode,
			@Param("pageSize") String pageSize, @Param("endTime") String endTime) {
		// Same API as listOplogs, with endTime added as the sixth argument.
		return api.listOplogsByEndTime(sessionId, type, userId, bizCode, pageSize, endTime);
	}

}
