/*
 * Loads the takeout category tree from the seller API and turns it into a two-level list. Each
 * top-level category becomes a CouponList that holds its children, and each child is a CouponList
 * with a null child list. fetchCategories runs the response check first and parses only when the
 * error code is zero. A malformed body marks the list as a data error.
 */
package com.taobao.taocoupon.api;

import android.os.Handler;

import com.taobao.cli.vo.ApiResponse;
import com.taobao.mtop.api.impl.SellerApiImpl;
import com.taobao.taocoupon.model.CouponList;
import com.taobao.wireless.refresh.PagedList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFetcher extends ResponseHandler {
		
	private void parseCategories(ApiResponse response, PagedList result) {
		JSONObject root;
		try {
			root = new JSONObject(response.getData().toString());
			if (root == null) return;
			JSONArray items = root.optJSONArray("categorys");
			// An absent or empty categorys array returns early, so the list stays empty and
			// checkLoadMore is not called.
			if (items == null || items.length() <= 0) return;
			
			for (int i = 0; i < items.length(); i++) {
				JSONObject current = items.getJSONObject(i);
				long cateId = current.optLong("cateId");
				// cateName is required here and for children, while a missing cateId gives 0. A
				// missing name throws into the catch, and categories already added stay in the
				// list.
				String cateName = current.getString("cateName");
				JSONArray childs = current.optJSONArray("childs");
				ArrayList childList = new ArrayList();
				if (childs != null && childs.length() > 0) {
					for (int j = 0; j < childs.length(); j++) {
						JSONObject subCate = childs.getJSONObject(j);
						long subCateId = subCate.optLong("cateId");
						String subCateName = subCate.getString("cateName");
						childList.add(new CouponList(subCateId, subCateName, null));
					}
				}
				result.items.add(new CouponList(cateId, cateName, childList));
			}
			result.checkLoadMore();
		} catch (JSONException e) {
			result.setDataError();
			e.printStackTrace();
		}
	}

	/**
	 * 获取类目
	 */
	public PagedList fetchCategories(int pageNum, Handler listener) {
		PagedList result = new PagedList();
		SellerApiImpl api = new SellerApiImpl();
		ApiResponse response = api.getTakeoutStdCategory();
		handleResponseWithLogin(response, result, pageNum, listener);
		if (result.getErrorCode() == 0) {
			parseCategories(response, result);
		}
		return result;
	}
}
