package com.taobao.mtop.api.impl;

import com.taobao.cli.annotation.API;
import com.taobao.cli.annotation.HttpMethodType;
import com.taobao.cli.annotation.MTopParam;
import com.taobao.cli.annotation.MtopLoginAuth;
import com.taobao.cli.annotation.Param;
import com.taobao.cli.annotation.Version;
import com.taobao.cli.invoker.HttpMethod;
import com.taobao.cli.util.Environment;
import com.taobao.cli.vo.ApiResponse;
import com.taobao.mtop.api.SellerApi;
import com.taobao.taocoupon.AppConfig;

public class SellerApiImpl extends Environment implements SellerApi {
	
	private String apiKey = AppConfig.getApiUrl();
	private SellerApi api = (SellerApi) a(SellerApi.class, HttpMethod.GET, apiKey);

	@Override
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.getTcOrderDetail")
	public ApiResponse getTcOrderDetail(@Param(a = "sid") String sessionId, @Param(a = "oid") long oid) {
		return api.getTcOrderDetail(sessionId, oid);
	}

	@Override
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.messageOption")
	public ApiResponse updateMessageOption(@Param(a = "userId") long userId, @Param(a = "userNick") String userNick,
			@Param(a = "message") String message, @Param(a = "token") String token, @Param(a = "o") int o) {
		return api.updateMessageOption(userId, userNick, message, token, o);
	}

	@Override
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.getTakeoutStdCategory")
	public ApiResponse getTakeoutStdCategory() {
		return api.getTakeoutStdCategory();
	}

	@Override
	@HttpMethodType(a = "GET")
	@MtopLoginAuth(a=true)
	@MTopParam(a = "data")
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.sellerShopList")
	public ApiResponse listSellerShops(@Param(a = "sid") String sessionId, @Param(a = "pageSize") int pageSize,
			@Param(a = "pageNo") int pageNo, @Param(a = "shopStatus") int shopStatus) {
		return api.listSellerShops(sessionId, pageSize, pageNo, shopStatus);
	}

	@Override
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.sellerAuctionUpOrDownShelf")
	public ApiResponse setAuctionShelfStatus(@Param(a = "sid") String sessionId, @Param(a = "itemId") long itemId,
			@Param(a = "o") int o) {
		return api.setAuctionShelfStatus(sessionId, itemId, o);
	}

	@Override
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.sellerAuctionList")
	public ApiResponse listSellerAuctions(@Param(a = "sid") String sessionId, @Param(a = "shopId") long shopId,
			@Param(a = "pageSize") int pageSize, @Param(a = "pageNo") int pageNo, @Param(a = "itemStatus") int itemStatus,
			@Param(a = "keyword") String keyword) {
		return api.listSellerAuctions(sessionId, shopId, pageSize, pageNo, itemStatus, keyword);
	}

	@Override
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.optionShop")
	public ApiResponse updateShopOptions(@Param(a = "sid") String sessionId, @Param(a = "shopId") long shopId,
			@Param(a = "cateId") long cateId, @Param(a = "deliveryTime") String deliveryTime,
			@Param(a = "deliveryAmount") double deliveryAmount, @Param(a = "minimumAmount") double minimumAmount,
			@Param(a = "fullAmount") double fullAmount, @Param(a = "earlyMinutes") int earlyMinutes,
			@Param(a = "supportDays") int supportDays, @Param(a = "mobile") String mobile,
			@Param(a = "notice") String notice, @Param(a = "wangwang") String wangwang,
			@Param(a = "shopName") String shopName, @Param(a = "userCod") Boolean userCod, @Param(a = "o") int option) {
		return this.api.updateShopOptions(sessionId, shopId, cateId, deliveryTime, deliveryAmount, minimumAmount, fullAmount, 
				earlyMinutes, supportDays, mobile, notice, wangwang, shopName, userCod, option);
	}

	@Override
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.getOrderListForSeller")
	public ApiResponse listSellerOrders(@Param(a = "sid") String sessionId, @Param(a = "oid") long orderId,
			@Param(a = "wid") long buyerId, @Param(a = "buyer") String buyerNick, @Param(a = "status") int status,
			@Param(a = "ps") int pageSize, @Param(a = "pn") int startId, @Param(a = "phone") String buyerPhone,
			@Param(a = "type") int type) {
		return api.listSellerOrders(sessionId, orderId, buyerId, buyerNick, status, pageSize, startId, buyerPhone, type);
	}

	@Override
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.sellerRefuse")
	public ApiResponse refuseOrder(@Param(a = "sid") String sessionId, @Param(a = "oid") long orderId,
			@Param(a = "reasion") String reason) {
		return api.refuseOrder(sessionId, orderId, reason);
	}

	@Override
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.sellerAuctionPublish")
	public ApiResponse publishAuction(@Param(a = "sid") String sessionId, @Param(a = "shopId") long shopId,
			@Param(a = "pictUrl") String pictUrl, @Param(a = "title") String title,
			@Param(a = "currentPrice") String currentPrice, @Param(a = "originalPrice") String oldPrice,
			@Param(a = "quantity") int quantity, @Param(a = "categoryId") long categoryId,
			@Param(a = "auctionDesc") String desc, @Param(a = "itemId") long itemId) {
		return api.publishAuction(sessionId, shopId, pictUrl, title, currentPrice, oldPrice, quantity, categoryId, desc, itemId);
	}

	@Override
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.sellerConfirm")
	public ApiResponse confirmOrder(@Param(a = "sid") String sessionId, @Param(a = "oid") long orderId) {
		return api.confirmOrder(sessionId, orderId);
	}

	@Override
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.sellerAuctionRecommend")
	public ApiResponse setAuctionRecommend(@Param(a = "sid") String sessionId, @Param(a = "itemId") long itemId,
			@Param(a = "recommend") int recommend) {
		return api.setAuctionRecommend(sessionId, itemId, recommend);
	}

	@Override
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.updateShopOpenStatus")
	public ApiResponse updateShopOpenStatus(@Param(a = "sid") String sessionId, @Param(a = "shopId") long shopId,
			@Param(a = "isOpen") int status) {
		return api.updateShopOpenStatus(sessionId, shopId, status);
	}

}
