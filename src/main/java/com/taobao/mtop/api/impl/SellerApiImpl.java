/*
 * Implements the seller interface by forwarding each call to an object returned from invoke for
 * SellerApi, created once per instance with the configured API URL and GET. Methods add no checks
 * or conversion: they pass their arguments in the interface's order and return the response
 * untouched. Because forwarding is positional, the values reach the interface's Param names in
 * that order whatever the local parameter names say.
 */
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
	
	/**
	 * Must be initialized before api below, since Java runs field initializers top to bottom and
	 * invoke reads this value.
	 */
	private String apiUrl = AppConfig.getApiUrl();
	/**
	 * Shared by every method of this instance; each call goes through this one object, never
	 * through this class again.
	 */
	private SellerApi api = (SellerApi) invoke(SellerApi.class, HttpMethod.GET, apiUrl);

	@Override
	@HttpMethodType("GET")
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.life.diandian.getTcOrderDetail")
	public ApiResponse getTcOrderDetail(@Param("sid") String sessionId, @Param("oid") long oid) {
		return api.getTcOrderDetail(sessionId, oid);
	}

	@Override
	@HttpMethodType("GET")
	@MTopParam("data")
	@Version("1.0")
	@API("mtop.life.diandian.messageOption")
	public ApiResponse updateMessageOption(@Param("userId") long userId, @Param("userNick") String userNick,
			@Param("message") String message, @Param("token") String token, @Param("o") int o) {
		// Forwards the user id, nick, message, token and o unchanged; no session id is involved in
		// this call.
		return api.updateMessageOption(userId, userNick, message, token, o);
	}

	@Override
	@HttpMethodType("GET")
	@MTopParam("data")
	@Version("1.0")
	@API("mtop.life.diandian.getTakeoutStdCategory")
	public ApiResponse getTakeoutStdCategory() {
		// Takes nothing and forwards nothing, returning the remote response directly.
		return api.getTakeoutStdCategory();
	}

	@Override
	@HttpMethodType("GET")
	@MtopLoginAuth(true)
	@MTopParam("data")
	@Version("1.0")
	@API("mtop.life.diandian.sellerShopList")
	public ApiResponse listSellerShops(@Param("sid") String sessionId, @Param("pageSize") int pageSize,
			@Param("pageNo") int pageNo, @Param("shopStatus") int shopStatus) {
		// pageSize, pageNo and shopStatus go through as given, so a page number of 0 or a negative
		// size reaches the request unchanged.
		return api.listSellerShops(sessionId, pageSize, pageNo, shopStatus);
	}

	@Override
	@HttpMethodType("GET")
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.life.diandian.sellerAuctionUpOrDownShelf")
	public ApiResponse setAuctionShelfStatus(@Param("sid") String sessionId, @Param("itemId") long itemId,
			@Param("o") int o) {
		// o is passed on as received; this class does not limit it to any set of values.
		return api.setAuctionShelfStatus(sessionId, itemId, o);
	}

	@Override
	@HttpMethodType("GET")
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.life.diandian.sellerAuctionList")
	public ApiResponse listSellerAuctions(@Param("sid") String sessionId, @Param("shopId") long shopId,
			@Param("pageSize") int pageSize, @Param("pageNo") int pageNo, @Param("itemStatus") int itemStatus,
			@Param("keyword") String keyword) {
		// A null keyword is forwarded as null; what the request then contains depends on invoke.
		return api.listSellerAuctions(sessionId, shopId, pageSize, pageNo, itemStatus, keyword);
	}

	@Override
	@HttpMethodType("GET")
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.life.diandian.optionShop")
	public ApiResponse updateShopOptions(@Param("sid") String sessionId, @Param("shopId") long shopId,
			@Param("cateId") long cateId, @Param("deliveryTime") String deliveryTime,
			@Param("deliveryAmount") double deliveryAmount, @Param("minimumAmount") double minimumAmount,
			@Param("fullAmount") double fullAmount, @Param("earlyMinutes") int earlyMinutes,
			@Param("supportDays") int supportDays, @Param("mobile") String mobile,
			@Param("notice") String notice, @Param("wangwang") String wangwang,
			@Param("shopName") String shopName, @Param("userCod") Boolean useCod, @Param("o") int option) {
		// Fifteen arguments are passed by position, so their order here must match the interface
		// exactly; for example the third value, cateId, lands in the interface's cateId slot only
		// because both lists place it third.
		return this.api.updateShopOptions(sessionId, shopId, cateId, deliveryTime, deliveryAmount, minimumAmount, fullAmount, 
				earlyMinutes, supportDays, mobile, notice, wangwang, shopName, useCod, option);
	}

	@Override
	@HttpMethodType("GET")
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.life.diandian.getOrderListForSeller")
	public ApiResponse listSellerOrders(@Param("sid") String sessionId, @Param("oid") long orderId,
			@Param("wid") long shopId, @Param("buyer") String buyerNick, @Param("status") int status,
			@Param("ps") int pageSize, @Param("pn") int pageNo, @Param("phone") String buyerPhone,
			@Param("type") int type) {
		// Forwarding is positional: the third argument, here named shopId, reaches the interface's
		// third parameter and is sent under the key wid.
		return api.listSellerOrders(sessionId, orderId, shopId, buyerNick, status, pageSize, pageNo, buyerPhone, type);
	}

	@Override
	@HttpMethodType("GET")
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.life.diandian.sellerRefuse")
	public ApiResponse refuseOrder(@Param("sid") String sessionId, @Param("oid") long orderId,
			@Param("reasion") String reason) {
		// The reason string is forwarded as is and ends up under the interface's reasion key.
		return api.refuseOrder(sessionId, orderId, reason);
	}

	@Override
	@HttpMethodType("GET")
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.life.diandian.sellerAuctionPublish")
	public ApiResponse publishAuction(@Param("sid") String sessionId, @Param("shopId") long shopId,
			@Param("pictUrl") String pictUrl, @Param("title") String title,
			@Param("currentPrice") String currentPrice, @Param("originalPrice") String originalPrice,
			@Param("quantity") int quantity, @Param("categoryId") long categoryId,
			@Param("auctionDesc") String desc, @Param("itemId") long itemId) {
		// Ten values are passed in the interface's order; prices stay strings, so their format is
		// up to the caller.
		return api.publishAuction(sessionId, shopId, pictUrl, title, currentPrice, originalPrice, quantity, categoryId, desc, itemId);
	}

	@Override
	@HttpMethodType("GET")
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.life.diandian.sellerConfirm")
	public ApiResponse confirmOrder(@Param("sid") String sessionId, @Param("oid") long orderId) {
		// Only the session id and order id are needed to confirm.
		return api.confirmOrder(sessionId, orderId);
	}

	@Override
	@HttpMethodType("GET")
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.life.diandian.sellerAuctionRecommend")
	public ApiResponse setAuctionRecommend(@Param("sid") String sessionId, @Param("itemId") long itemId,
			@Param("recommend") int recommend) {
		// recommend is an int passed through unchanged.
		return api.setAuctionRecommend(sessionId, itemId, recommend);
	}

	@Override
	@HttpMethodType("GET")
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.life.diandian.updateShopOpenStatus")
	public ApiResponse updateShopOpenStatus(@Param("sid") String sessionId, @Param("shopId") long shopId,
			@Param("isOpen") int status) {
		// The local name status maps to the interface's isOpen parameter by position.
		return api.updateShopOpenStatus(sessionId, shopId, status);
	}

}
