package com.taobao.taocoupon.api;

import android.os.Handler;

import com.taobao.cli.vo.ApiResponse;
import com.taobao.mtop.api.SellerApi;
import com.taobao.mtop.api.impl.SellerApiImpl;
import com.taobao.taocoupon.model.DetailedCounter;
import com.taobao.taocoupon.model.OrderItem;
import com.taobao.taocoupon.model.PublishResult;
import com.taobao.taocoupon.model.TradeInfo;
import com.taobao.wireless.refresh.PagedList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponApi2 extends ItemCache {

    /**
     * Both formatters take epoch milliseconds, so a missing field read as 0 formats as the epoch
     * in the device time zone.
     */
    private static final SimpleDateFormat dateTimeFormat = 
        new SimpleDateFormat("MM月dd日 HH:mm");
    private static final SimpleDateFormat timeFormat = 
        new SimpleDateFormat("HH:mm");

    /**
     * Stores the response's "result" field in numIid; optLong yields 0 when it is absent or not
     * numeric.
     */
    private void parseResult(ApiResponse data, PublishResult result) {
        try {
            JSONObject object = new JSONObject(data.getData().toString());
            if (object != null) {
                result.numIid = object.optLong("result");
            }
        }catch (JSONException e) {
            result.setDataError();
            e.printStackTrace();
        }
    }
    
    private void parseOrder(ApiResponse data, TradeInfo result) {
        try {
            JSONObject object = new JSONObject(data.getData().toString());
            if (object != null) {
                long orderId = object.optLong("orderId");
                int status = object.optInt("status");
                String status_n = object.optString("status_n");
                String who = object.optString("who");
                String address = object.optString("addr");
                long beginTime = object.optLong("deliv_b");
                long endTime = object.optLong("deliv_e");
                
                String deliveryTimeStr = null;
                // Only the start carries the date, because the window is assumed to end on the
                // same day, e.g. "03月05日 10:00-11:30".
                String bt = dateTimeFormat.format(beginTime);
                String et = timeFormat.format(endTime);
                deliveryTimeStr = bt + "-" + et;
                
                String tel = object.optString("tell");
                int orderFrom = object.optInt("from");
                String memo = object.optString("note");
                long payTime = object.optLong("payTime");
                String paytime = null;
                // A payTime of 0 leaves paytime null instead of formatting the epoch.
                if (payTime != 0) {
                     paytime = dateTimeFormat.format(payTime);
                }
                String storeName = object.optString("shop");
                double totalPrice = object.optDouble("total");
                double servicePrice = object.optDouble("carriage");

                double givePrice = object.optDouble("disc");
                long dueTime = object.optLong("time");
                String dueTimeStr = dateTimeFormat.format(dueTime);
 
                long aliPayNo = object.optLong("alipay");
                
                ArrayList<OrderItem> lst = new ArrayList<OrderItem>();
                JSONArray items = object.optJSONArray("items");
                int count = 0;
                if (items != null && items.length() > 0) {
                    for (int i = 0; i < items.length(); i++) {
                        // getJSONObject throws when an element is not an object, which drops the
                        // whole order into setDataError.
                        JSONObject oItm = items.getJSONObject(i);
                        String title = oItm.optString("title");
                        String itemPrice = oItm.optString("price");
                        int itemCount = oItm.optInt("num");
                        lst.add(new OrderItem(title, itemPrice, itemCount));
                        // count sums quantities, not lines: two lines with num 2 and 3 give 5.
                        count += itemCount;
                    }
                }
                result.update(orderId, status, status_n, who, address, 
                        deliveryTimeStr, tel, memo, storeName, totalPrice, 
                        servicePrice, dueTimeStr, aliPayNo, lst, count, 
                        orderFrom, paytime, givePrice);
            }
        }catch (JSONException e) {
            result.setDataError();
            e.printStackTrace();
        }
    }
    
    private void parseOrderList(ApiResponse data, PagedList result) {
        try {
            JSONObject object = new JSONObject(data.getData().toString());
            // total is the server's overall count, not the size of this page.
            result.count = object.optInt("total");
            JSONArray items = object.optJSONArray("list");
            if (items != null && items.length() > 0) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject oItm = items.getJSONObject(i);
                    // 订单id 地址 状态  总价 剩余支付时间  派送时间
                    long orderId = oItm.optLong("orderId");
                    String address = oItm.optString("addr");
                    int status = oItm.optInt("status");
                    double totalPrice = oItm.optDouble("price");
                    String status_n = oItm.optString("status_n");
                    long leftTime = oItm.optLong("endSeconds");
                    String left=null;
                    // endSeconds is in seconds while formatDuration takes milliseconds, e.g. 3700
                    // becomes 3,700,000 ms and shows "01小时01分钟". Zero or negative shows "0秒".
                    if (leftTime > 0) {
                        left = formatDuration(leftTime * 1000);
                    } else {
                        left = "0秒";
                    }
                    String deliveryTimeStr = null;
                    long beginTime = oItm.optLong("deliv_b");
                    long endTime = oItm.optLong("deliv_e");
                    String bt = dateTimeFormat.format(beginTime);
                    String et = timeFormat.format(endTime);
                    deliveryTimeStr = bt + "-" + et + "送达";
                    int type = oItm.optInt("type");
                    int orderFrom = oItm.optInt("from");
                    double givePrice = oItm.optDouble("disc");
                    result.items.add(new TradeInfo(orderId, 
                            address, status, status_n, totalPrice, left, 
                            deliveryTimeStr, orderFrom, type, givePrice));
                }
                // Runs only when the page has items; an empty page leaves the load-more state
                // untouched.
                result.checkLoadMore();
            }
        }catch (JSONException e) {
            result.setDataError();
            e.printStackTrace();
        }
    }
	
	/**
	 * Calls refuseOrder. Parsing runs only when handleResponseWithLogin left error code 0, and
	 * numIid then holds the "result" field.
	 */
	public PublishResult queryPayment(long orderId, String reason, int index, Handler notify) {
		PublishResult result = new PublishResult();
		SellerApiImpl api = new SellerApiImpl();
		ApiResponse response = api.refuseOrder(ApiConfig.getBaseUrl(), orderId, reason);
		handleResponseWithLogin(response, result, index, notify);
		if (result.getErrorCode() == 0) {
			parseResult(response, result);
		}
		return result;
	}
	
	public TradeInfo queryOrder(long orderId, int index, Handler notify) {
	    TradeInfo result = new TradeInfo();
        SellerApiImpl api = new SellerApiImpl();
        ApiResponse response = api.getTcOrderDetail(ApiConfig.getBaseUrl(), orderId);
        handleResponseWithLogin(response, result, index, notify);
        if (result.getErrorCode() == 0) {
            parseOrder(response, result);
        }
        return result;
    }
	
	
	/**
	 * pageNum is copied from lastInfo before the call so the request and the returned list refer
	 * to the same page.
	 */
	public PagedList queryOrderList(DetailedCounter lastInfo) {
	    PagedList result = new PagedList();
        SellerApi api = new SellerApiImpl();
        result.pageNum = lastInfo.pageNum;
        ApiResponse response = api.listSellerOrders(ApiConfig.getBaseUrl(), 
        		lastInfo.duration, lastInfo.deadline, lastInfo.label, 
        		lastInfo.level, result.pageSize, result.pageNum, 
        		lastInfo.code, lastInfo.score);
        handleResponse(response, result);
        if (result.getErrorCode() == 0) {
            parseOrderList(response, result);
        }
        return result;
    }
	
	/**
	 * Splits milliseconds into days, hours and minutes, with seconds dropped from the output. For
	 * example, 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second, which gives "01天01小时01分钟".
	 * Values below 10 get one leading zero.
	 */
	public String formatDuration(long duration) {
         long days = duration / (24 * 60 * 60 * 1000);
         long hours = (duration - days * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
         long minutes = (duration - days * (24 * 60 * 60 * 1000) - hours *  (60 * 60 * 1000)) / (60 * 1000);
         long seconds = duration - days * (24 * 60 * 60 * 1000) - hours * (60 * 60 * 1000) - minutes * (60 * 1000) -
             ((duration - days * (24 * 60 * 60 * 1000) - hours * (60 * 60 * 1000) - minutes * (60 * 1000)) / 1000 * 1000);

         String dStr =  (days < 10 ? "0" + days : "" + days);
         String hStr =  (hours < 10 ? "0" + hours : "" + hours);
         String mStr =  (minutes < 10 ? "0" + minutes : "" + minutes);
         String sStr = (seconds < 10 ? "0" + seconds : "" + seconds);
         sStr = (seconds < 100 ? "0" + sStr : "" + sStr);

         // At zero days the day part is left out entirely.
         if (days > 0) {
             return dStr + "天" + hStr + "小时" + mStr + "分钟";
         } else {
             // 24小时以内显示小时
             return hStr + "小时" + mStr + "分钟";
         }
     }

    /**
     * Same flow as queryPayment, but it calls confirmOrder.
     */
    public PublishResult queryOrderByType(long orderId, int index, Handler notify) {
        PublishResult result = new PublishResult();
        SellerApiImpl api = new SellerApiImpl();
        ApiResponse response = api.confirmOrder(ApiConfig.getBaseUrl(), orderId);
        handleResponseWithLogin(response, result, index, notify);
        if (result.getErrorCode() == 0) {
            parseResult(response, result);
        }
        return result;
    }
}
