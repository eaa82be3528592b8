package com.taobao.taocoupon.api;

import com.taobao.mtop.api.impl.SellerApiImpl;
import com.taobao.cli.vo.ApiResponse;
import com.taobao.taocoupon.model.CouponItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoFetcher extends ResponseHandler {
	/**
	 * Keys map onto differently named fields, e.g. shopId to sellerId, cateId to couponId, mobile
	 * to title, shopName to endDate. Absent doubles become NaN and absent ints or longs 0. Only a
	 * body that fails to parse gives a data error.
	 */
	private CouponItem parseShopInfo(ApiResponse response) {
		CouponItem result = new CouponItem();
		JSONObject root;
		try {
			root = new JSONObject(response.getData().toString());
			long sellerId = root.optLong("shopId");
			long couponId = root.optLong("cateId");
			String itemSpecs = root.optString("deliveryTime");
			double price = root.optDouble("deliveryAmount");
			double originalPrice = root.optDouble("minimumAmount");
			double discount = root.optDouble("fullAmount");
			int stock = root.optInt("earlyMinutes");
			int limit = root.optInt("supportDays");
			String title = root.optString("mobile");
			String picUrl = root.optString("notice");
			String startDate = root.optString("wangwang");
			String endDate = root.optString("shopName");
			Boolean enabled = root.optBoolean("useCod");
			result = new CouponItem(sellerId, couponId, itemSpecs, price, originalPrice, discount, stock, limit, title, picUrl, startDate, endDate, enabled);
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
	public CouponItem fetchShopInfo(long sellerId) {
		CouponItem result = new CouponItem();
		SellerApiImpl api = new SellerApiImpl();
		String apiUrl = ApiConfig.getBaseUrl();

		// The shop is read through updateShopOptions with a final argument of 0 and the other
		// fields zero or null; updateShopInfo passes 1.
		ApiResponse response = api.updateShopOptions(apiUrl, sellerId, 0L, null, 0.0, 0.0, 0.0, 0, 0, null, null, null, null, false, 0);
		handleResponse(response, result);
		if (result.getErrorCode() == 0) {
			// On success the parsed object replaces result, so handler state set on the first
			// object is not carried over.
			result = parseShopInfo(response);
		}
		return result;
	}

	/**
	 * 更新店铺
	 */
	public CouponItem updateShopInfo(CouponItem item) {
		SellerApiImpl api = new SellerApiImpl();
		String apiUrl = ApiConfig.getBaseUrl();

		ApiResponse response = api.updateShopOptions(apiUrl, item.couponId, item.sellerId, item.itemSpecs, item.price, item.originalPrice, item.discount,
				item.stock, item.limit, item.title, item.picUrl, item.startDate, item.endDate, item.enabled, 1);
		// Errors are recorded on the caller's item, which is returned as is; the body is not
		// parsed.
		handleResponse(response, item);
		return item;
	}
}
