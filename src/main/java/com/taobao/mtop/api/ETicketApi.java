package com.taobao.mtop.api;

import com.taobao.cli.annotation.API;
import com.taobao.cli.annotation.MTopParam;
import com.taobao.cli.annotation.MtopLoginAuth;
import com.taobao.cli.annotation.Param;
import com.taobao.cli.annotation.Version;
import com.taobao.cli.vo.ApiResponse;

public interface ETicketApi {

	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.eticket.wirelessConsume")
	ApiResponse consumeETicket(@Param(a="sid") String sessionId, @Param(a="eticketToken") String token);
	
	
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.eticket.wirelessbeforeconsume")
	ApiResponse checkBeforeConsume(@Param(a="sid") String sessionId, @Param(a="eticketToken") String token);
	
	
	
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.eticket.WirelessOplogsGet")
	ApiResponse listOplogs(@Param(a="sid") String sessionId, @Param(a="type") String type, @Param(a="userId") String userId, @Param(a="bizCode") String bizCode, @Param(a="pageSize") String pageNo);

	
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.eticket.WirelessOplogsGet")
	ApiResponse listOplogsByEndTime(@Param(a="sid") String sessionId, @Param(a="type") String type, @Param(a="userId") String userId, @Param(a="bizCode") String bizCode, @Param(a="pageSize") String pageNo, @Param(a="endTime") String endTime);


}
