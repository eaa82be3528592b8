package com.taobao.mtop.api;

import com.taobao.cli.annotation.API;
import com.taobao.cli.annotation.HttpMethodType;
import com.taobao.cli.annotation.MTopParam;
import com.taobao.cli.annotation.MtopLoginAuth;
import com.taobao.cli.annotation.Param;
import com.taobao.cli.annotation.Version;
import com.taobao.cli.vo.ApiResponse;

public interface SellerApi {
	
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.getTcOrderDetail")
	ApiResponse getTcOrderDetail(@Param(a="sid") String sid, @Param(a="oid") long oid);

	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.messageOption")
	ApiResponse updateMessageOption(@Param(a="userId") long userId, @Param(a="userNick") String userNick, @Param(a="message") String message, @Param(a="token") String token, @Param(a="o") int o);

	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.getTakeoutStdCategory")
	ApiResponse getTakeoutStdCategory();


	@HttpMethodType(a = "GET")
	@MtopLoginAuth(a=true)
	@MTopParam(a = "data")
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.sellerShopList")
	ApiResponse listSellerShops(@Param(a="sid") String sid, @Param(a="pageSize") int pageSize, @Param(a="pageNo") int pageNo, @Param(a="shopStatus") int shopStatus);

	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.sellerAuctionPublish")
	ApiResponse
	publishAuction(@Param(a="sid") String sid, @Param(a="shopId") long shopId, @Param(a="pictUrl") String shopPic, 
			@Param(a="title") String title, @Param(a="currentPrice") String currentPrice, @Param(a="originalPrice") String originalPrice, 
			@Param(a="quantity") int totalPlanNum, @Param(a="categoryId") long category, @Param(a="auctionDesc") String desc, @Param(a="itemId") long itemId);

	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.sellerAuctionList")
	ApiResponse listSellerAuctions(@Param(a="sid") String sid, @Param(a="shopId") long shopId, @Param(a="pageSize") int pageSize, 
			@Param(a="pageNo") int pageNo, @Param(a="itemStatus") int itemStatus, @Param(a="keyword") String keyword);

	
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.sellerAuctionUpOrDownShelf")
	ApiResponse setAuctionShelfStatus(@Param(a="sid") String sid,  @Param(a="itemId") long itemId, @Param(a="o") int o);
	
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.sellerAuctionRecommend")
	ApiResponse setAuctionRecommend(@Param(a="sid") String sid,  @Param(a="itemId") long itemId,  @Param(a="recommend") int recommend);

	
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.sellerRefuse")
	ApiResponse refuseOrder(@Param(a = "sid") String sid, @Param(a = "oid") long oid,@Param(a = "reasion") String reason);
	
	
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.sellerConfirm")
	ApiResponse confirmOrder(@Param(a = "sid") String sid, @Param(a = "oid") long oid);
	
	
	
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.getOrderListForSeller")
	ApiResponse listSellerOrders(@Param(a = "sid") String sid, @Param(a = "oid") long orderId,
			@Param(a = "wid") long buyerId, @Param(a="buyer") String buyerNick, @Param(a="status") int status, @Param(a="ps") int pageSize, 
			@Param(a="pn") int startId, @Param(a="phone") String buyerPhone, @Param(a="type") int type);

	
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.optionShop")
	ApiResponse updateShopOptions(@Param(a = "sid") String sid, @Param(a="shopId") long shopId, @Param(a = "cateId") long cateId, @Param(a="deliveryTime") String deliveryTime, 
			@Param(a="deliveryAmount") double deliveryAmount, @Param(a="minimumAmount") double minimumAmount, 
			@Param(a="fullAmount") double fullAmount, @Param(a="earlyMinutes") int earlyMinutes, 
			@Param(a="supportDays") int supportDays, @Param(a="mobile") String mobile, 
			@Param(a="notice") String notice, @Param(a="wangwang") String wangwang, @Param(a="shopName") String shopName, 
			@Param(a="useCod") Boolean userCod, @Param(a="o") int o);
	
	
	@HttpMethodType(a = "GET")
	@MTopParam(a = "data")
	@MtopLoginAuth(a=true)
	@Version(a = "1.0")
	@API(a = "mtop.life.diandian.updateShopOpenStatus")
	ApiResponse updateShopOpenStatus(@Param(a = "sid") String sid, @Param(a="shopId")long shopId, @Param(a="isOpen")int sateus);
	
}
