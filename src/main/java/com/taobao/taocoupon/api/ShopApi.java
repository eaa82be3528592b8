/*
 * Wraps two seller calls of SellerApiImpl: setting a shop's open status and listing the seller's
 * shops page by page. Each call uses the session id from ApiConfig.getSid(). The raw response goes
 * to the inherited handleResponse, which sets the result's error state. The JSON payload is parsed
 * only when getErrorCode() is 0, and parse failures mark a data error on the same result.
 */
package com.taobao.taocoupon.api;

import com.taobao.mtop.api.SellerApi;
import com.taobao.mtop.api.impl.SellerApiImpl;
import com.taobao.cli.vo.ApiResponse;
import com.taobao.taocoupon.model.PublishResult;
import com.taobao.taocoupon.model.SearchCondition;
import com.taobao.wireless.refresh.PagedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopApi extends ResponseHandler {
	

    /**
     * A missing "count" key stores 0. A payload that is not a JSON object sets a data error.
     */
    private void parseCount(ApiResponse data, PublishResult result) {
        try {
            JSONObject object = new JSONObject(data.getData().toString());
            if (object != null) {
                result.numIid = object.optLong("count");
            }
        }catch (JSONException e) {
            result.setDataError();
            e.printStackTrace();
        }
    }
    
    /**
     * "total" goes into count, and each "result" element becomes a SearchCondition; missing fields
     * default to 0 or "". checkLoadMore runs after the items are appended. A bad element stops the
     * loop with a data error, and the items added before it stay in the list.
     */
    private void parseShopList(ApiResponse data, PagedList result) {
        try {
            JSONObject object = new JSONObject(data.getData().toString());
            if (object != null) {
                result.count = object.optInt("total");
                JSONArray items = object.optJSONArray("result");
                if (items != null && items.length() > 0) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject oItm = items.getJSONObject(i);
                        long shopId = oItm.optLong("shopId");
                        int canDelivery = oItm.optInt("canDelivery");
                        String name = oItm.optString("name");
                        String address = oItm.optString("address");
                        int isOpen = oItm.optInt("isOpen");
                        int waitPar = oItm.optInt("waitPar");
                        result.items.add(new SearchCondition(shopId,
                            name, address, isOpen, waitPar, canDelivery));
                    }
                }
                result.checkLoadMore();
            }
        }catch (JSONException e) {
            result.setDataError();
            e.printStackTrace();
        }
    }
	
	/**
	 * Calls updateShopOpenStatus with isOpen passed through unchanged. numIid receives the returned
	 * count.
	 */
	public PublishResult updateShopOpenStatus(long shopId, int isOpen) {
		PublishResult result = new PublishResult();
		SellerApiImpl api = new SellerApiImpl();
		ApiResponse response = api.updateShopOpenStatus(ApiConfig.getSid(), shopId, isOpen);
		handleResponse(response, result);
		if (result.getErrorCode() == 0) {
			parseCount(response, result);
		}
		return result;
	}
	
	/**
	 * pageNum is stored on the result before the request, so the call and any later paging read
	 * it; the page size comes from the PagedList.
	 */
	public PagedList queryShopList(int pageNum, int type) {
		PagedList result = new PagedList();
		SellerApi api = new SellerApiImpl();
		result.pageNum = pageNum;
		int times = 0;
		ApiResponse response = api.listSellerShops(ApiConfig.getSid(), result.pageSize,
				result.pageNum, type);
		// retry up to three times when no response arrives
		while(response == null && times < 3) {
			response = api.listSellerShops(ApiConfig.getSid(), result.pageSize,
					result.pageNum, type);
			times++;
		}
		handleResponse(response, result);
		if (result.getErrorCode() == 0) {
			parseShopList(response, result);
		}
		return result;
	}
}
