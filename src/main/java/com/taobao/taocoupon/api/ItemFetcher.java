/*
 * Wraps seller-API calls for the shop's item list and for single-item recommend, shelf and publish
 * actions. Each call builds a fresh result, checks the response through ResponseHandler, and
 * parses the JSON body only when the error code is zero. Single-item calls read one long from the
 * result key into numIid. The list call fills a PagedList with OrderItem rows and the total count.
 * The shelf and list calls pass pageNum and a Handler to the login-aware check.
 */
package com.taobao.taocoupon.api;

import android.os.Handler;

import com.taobao.mtop.api.SellerApi;
import com.taobao.mtop.api.impl.SellerApiImpl;
import com.taobao.cli.vo.ApiResponse;
import com.taobao.taocoupon.model.ItemRequest;
import com.taobao.taocoupon.model.OrderItem;
import com.taobao.taocoupon.model.PriorityCounter;
import com.taobao.taocoupon.model.PublishResult;
import com.taobao.wireless.refresh.PagedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装宝贝列表的接口调用
 * 
 */
public class ItemFetcher extends ResponseHandler {
	
	/**
	 * A missing or non-numeric result gives numIid 0. Only a body that is not a JSON object gives
	 * a data error.
	 */
	private void parseSingleResult(ApiResponse response, PublishResult result) {
		JSONObject root;
		try {
			root = new JSONObject(response.getData().toString());
			if (root != null) {
				result.numIid = root.optLong("result");
			}
		} catch (JSONException e) {
			result.setDataError();
			e.printStackTrace();
		}
	}
	
	private void parseItems(ApiResponse response, PagedList result) {
		JSONObject root;
		try {
			root = new JSONObject(response.getData().toString());
			if (root != null) {
				// count is set before the rows are read, so a failure on a later row still leaves
				// the total and the rows parsed so far.
				result.count = root.optInt("totalCount");
				JSONArray items = root.optJSONArray("items");
				if (items != null && items.length() > 0) {
					for (int i = 0; i < items.length(); i++) {
						JSONObject current = items.getJSONObject(i);
						// pictUrl, itemId and title are required, and any one missing throws and
						// ends the loop with a data error. The price keys default to empty
						// strings, recommend to false, and quantity and auctionCatId to 0.
						String pic = current.getString("pictUrl");
						long id = current.getLong("itemId");
						String title = current.getString("title");
						String price = current.optString("oriPrice");
						String promotionPrice = current.optString("price");
						boolean onTop = current.optBoolean("recommend");
						int configCount = current.optInt("quantity");
						long auctionCatId = current.optLong("auctionCatId");
						// The price key (promotionPrice) is passed before the oriPrice key
						// (price).
						result.items.add(new OrderItem(pic, id, title, promotionPrice, price, configCount, auctionCatId, onTop));
					}
				}
				result.checkLoadMore();
			}
		} catch (JSONException e) {
			result.setDataError();
			e.printStackTrace();
		}
	}

	/**
	 * 置顶
	 */
	public PublishResult recommendItem(long id, int recommend) {
		// Uses the handler without login handling, unlike setShelfStatus.
		PublishResult result = new PublishResult();
		SellerApiImpl api = new SellerApiImpl();
		String sid = ApiConfig.getSid();

		ApiResponse response = api.setAuctionRecommend(sid, id, recommend);
		handleResponse(response, result);
		if (result.getErrorCode() == 0) {
			parseSingleResult(response, result);
		}
		return result;
	}

	/**
	 * 单个上下架
	 */
	public PublishResult setShelfStatus(long id, int action, int pageNum, Handler listener) {
		PublishResult result = new PublishResult();
		SellerApiImpl api = new SellerApiImpl();
		String sid = ApiConfig.getSid();

		ApiResponse response = api.setAuctionShelfStatus(sid, id, action);
		handleResponseWithLogin(response, result, pageNum, listener);
		if (result.getErrorCode() == 0) {
			parseSingleResult(response, result);
		}
		return result;
	}
	
	/**
	 * 单个发布
	 */
	public PublishResult publishItem(ItemRequest request) {
		PublishResult result = new PublishResult();
		SellerApiImpl api = new SellerApiImpl();
		String sid = ApiConfig.getSid();

		ApiResponse response = api.publishAuction(sid, request.shopId, request.picUrl, request.title,
			request.currentPrice, request.originalPrice, request.quantity, request.categoryId, request.description, request.itemId);
		handleResponse(response, result);
		if (result.getErrorCode() == 0) {
			parseSingleResult(response, result);
		}
		return result;
	}

	/**
	 * 获取商品列表
	 */
	public PagedList fetchItems(PriorityCounter request, int pageNum, Handler listener) {
		PagedList result = new PagedList();
		SellerApi api = new SellerApiImpl();
		// The page sent comes from request.pageNum, and the pageNum argument only goes to the
		// login check. pageSize is whatever a new PagedList holds.
		result.pageNum = request.pageNum;
		ApiResponse response = api.listSellerAuctions(ApiConfig.getSid(),
					request.shopId, result.pageSize, result.pageNum, request.itemStatus, request.keyword);
		handleResponseWithLogin(response, result, pageNum, listener);
		if (result.getErrorCode() == 0) {
			parseItems(response, result);
		}
		return result;
	}
}
