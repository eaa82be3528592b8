/*
 * Declares the seller-side calls (orders, shops, items and message settings) as annotated GET
 * methods, each naming a remote API at version 1.0 and mapping arguments to request parameters by
 * their Param names. Most require a logged-in session passed as sid. The two calls without
 * MtopLoginAuth, updateMessageOption and getTakeoutStdCategory, take no sid. Primitive parameters
 * such as long and int can never be null, so an absent id or page number must be sent as some
 * chosen number.
 */
package com.taobao.mtop.api;

import com.taobao.cli.annotation.API;
import com.taobao.cli.annotation.HttpMethodType;
import com.taobao.cli.annotation.MTopParam;
import com.taobao.cli.annotation.MtopLoginAuth;
import com.taobao.cli.annotation.Param;
import com.taobao.cli.annotation.Version;
import com.taobao.cli.vo.ApiResponse;

public interface SellerApi {
	
	@HttpMethodType("GET")
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.life.diandian.getTcOrderDetail")
	ApiResponse getTcOrderDetail(@Param("sid") String sid, @Param("oid") long oid);

	/**
	 * Has no login requirement and no sid; instead the user id, nick and a token travel as plain
	 * parameters, with o passed as an int.
	 */
	@HttpMethodType("GET")
	@MTopParam("data")
	@Version("1.0")
	@API("mtop.life.diandian.messageOption")
	ApiResponse updateMessageOption(@Param("userId") long userId, @Param("userNick") String userNick, @Param("message") String message, @Param("token") String token, @Param("o") int o);

	/**
	 * Takes no arguments and needs no session, so the request carries only what the annotations
	 * themselves add.
	 */
	@HttpMethodType("GET")
	@MTopParam("data")
	@Version("1.0")
	@API("mtop.life.diandian.getTakeoutStdCategory")
	ApiResponse getTakeoutStdCategory();


	/**
	 * Paging uses pageSize and pageNo, with shopStatus as a numeric filter, all sent as ints.
	 */
	@HttpMethodType("GET")
	@MtopLoginAuth(true)
	@MTopParam("data")
	@Version("1.0")
	@API("mtop.life.diandian.sellerShopList")
	ApiResponse listSellerShops(@Param("sid") String sid, @Param("pageSize") int pageSize, @Param("pageNo") int pageNo, @Param("shopStatus") int shopStatus);

	@HttpMethodType("GET")
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.life.diandian.sellerAuctionPublish")
	ApiResponse
	publishAuction(@Param("sid") String sid, @Param("shopId") long shopId, @Param("pictUrl") String pictUrl, 
			@Param("title") String title, @Param("currentPrice") String currentPrice, @Param("originalPrice") String originalPrice, 
			@Param("quantity") int quantity, @Param("categoryId") long categoryId, @Param("auctionDesc") String desc, @Param("itemId") long itemId);

	@HttpMethodType("GET")
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.life.diandian.sellerAuctionList")
	ApiResponse listSellerAuctions(@Param("sid") String sid, @Param("shopId") long shopId, @Param("pageSize") int pageSize, 
			@Param("pageNo") int pageNo, @Param("itemStatus") int itemStatus, @Param("keyword") String keyword);

	
	@HttpMethodType("GET")
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.life.diandian.sellerAuctionUpOrDownShelf")
	ApiResponse setAuctionShelfStatus(@Param("sid") String sid,  @Param("itemId") long itemId, @Param("o") int o);
	
	@HttpMethodType("GET")
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.life.diandian.sellerAuctionRecommend")
	ApiResponse setAuctionRecommend(@Param("sid") String sid,  @Param("itemId") long itemId,  @Param("recommend") int recommend);

	
	/**
	 * The reason text goes out under the parameter key reasion, exactly as spelled in the Param
	 * annotation.
	 */
	@HttpMethodType("GET")
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.life.diandian.sellerRefuse")
	ApiResponse refuseOrder(@Param("sid") String sid, @Param("oid") long oid,@Param("reasion") String reason);
	
	
	@HttpMethodType("GET")
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.life.diandian.sellerConfirm")
	ApiResponse confirmOrder(@Param("sid") String sid, @Param("oid") long oid);
	
	
	
	/**
	 * Several values travel under short keys: orderId as oid, buyerId as wid, buyerNick as buyer,
	 * pageSize as ps and pageNo as pn.
	 */
	@HttpMethodType("GET")
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.life.diandian.getOrderListForSeller")
	ApiResponse listSellerOrders(@Param("sid") String sid, @Param("oid") long orderId,
			@Param("wid") long buyerId, @Param("buyer") String buyerNick, @Param("status") int status, @Param("ps") int pageSize, 
			@Param("pn") int pageNo, @Param("phone") String buyerPhone, @Param("type") int type);

	
	/**
	 * Sends the whole shop option set in one request, with amounts as doubles and useCod as a
	 * boxed Boolean, so that value alone may be passed as null.
	 */
	@HttpMethodType("GET")
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.life.diandian.optionShop")
	ApiResponse updateShopOptions(@Param("sid") String sid, @Param("shopId") long shopId, @Param("cateId") long cateId, @Param("deliveryTime") String deliveryTime, 
			@Param("deliveryAmount") double deliveryAmount, @Param("minimumAmount") double minimumAmount, 
			@Param("fullAmount") double fullAmount, @Param("earlyMinutes") int earlyMinutes, 
			@Param("supportDays") int supportDays, @Param("mobile") String mobile, 
			@Param("notice") String notice, @Param("wangwang") String wangwang, @Param("shopName") String shopName, 
			@Param("useCod") Boolean useCod, @Param("o") int o);
	
	
	/**
	 * The open state goes out as the int isOpen, not a boolean.
	 */
	@HttpMethodType("GET")
	@MTopParam("data")
	@MtopLoginAuth(true)
	@Version("1.0")
	@API("mtop.life.diandian.updateShopOpenStatus")
	ApiResponse updateShopOpenStatus(@Param("sid") String sid, @Param("shopId")long shopId, @Param("isOpen")int isOpen);
	
}
