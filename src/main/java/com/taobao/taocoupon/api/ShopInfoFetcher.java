/*
 * Reads and writes the shop's settings through the seller API's updateShopOptions call, and the
 * last argument tells the two apart: 0 for a fetch with blank fields, 1 for an update that carries
 * every field of a CouponItem. A fetch parses the returned JSON into a fresh CouponItem. An update
 * only records the response status on the item it was given.
 */
package com.taobao.taocoupon.api;

import com.taobao.mtop.api.impl.SellerApiImpl;
import com.taobao.cli.vo.ApiResponse;
import com.taobao.taocoupon.model.CouponItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoFetcher extends ResponseHandler {
	/**
	 * Each key fills the field of its name. Absent doubles become NaN and absent ints or longs 0.
	 * Only a body that fails to parse gives a data error.
	 */
	private CouponItem parseShopInfo(ApiResponse response) {
		CouponItem result = new CouponItem();
		JSONObject root;
		try {
			root = new JSONObject(response.getData().toString());
			long shopId = root.optLong("shopId");
			long cateId = root.optLong("cateId");
			String deliveryTime = root.optString("deliveryTime");
			double deliveryAmount = root.optDouble("deliveryAmount");
			double minimumAmount = root.optDouble("minimumAmount");
			double fullAmount = root.optDouble("fullAmount");
			int earlyMinutes = root.optInt("earlyMinutes");
			int supportDays = root.optInt("supportDays");
			String mobile = root.optString("mobile");
			String notice = root.optString("notice");
			String wangwang = root.optString("wangwang");
			String shopName = root.optString("shopName");
			Boolean useCod = root.optBoolean("useCod");
			// This replaces the empty item made above. The new object never went through
			// handleResponse, so its success status is set here.
			result = new CouponItem(shopId, cateId, deliveryTime, deliveryAmount, minimumAmount, fullAmount, earlyMinutes, supportDays, mobile, notice, wangwang, shopName, useCod);
			result.setOk();
		} catch (JSONException e) {
			result.setDataError();
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取店铺
	 */
	public CouponItem fetchShopInfo(long shopId) {
		CouponItem result = new CouponItem();
		SellerApiImpl api = new SellerApiImpl();
		String sid = ApiConfig.getSid();

		ApiResponse response = api.updateShopOptions(sid, shopId, 0L, null, 0.0, 0.0, 0.0, 0, 0, null, null, null, null, false, 0);
		handleResponse(response, result);
		if (result.getErrorCode() == 0) {
			// The parsed item replaces the one handleResponse filled, so the caller sees the parse
			// outcome, including a data error.
			result = parseShopInfo(response);
		}
		return result;
	}

	/**
	 * 更新店铺
	 */
	public CouponItem updateShopInfo(CouponItem item) {
		SellerApiImpl api = new SellerApiImpl();
		String sid = ApiConfig.getSid();

		ApiResponse response = api.updateShopOptions(sid, item.shopId, item.cateId, item.deliveryTime, item.deliveryAmount, item.minimumAmount, item.fullAmount,
				item.earlyMinutes, item.supportDays, item.mobile, item.notice, item.wangwang, item.shopName, item.useCod, 1);
		// Returns the same object it was given, now holding the response status. No fields are
		// read back from the response.
		handleResponse(response, item);
		return item;
	}
}
