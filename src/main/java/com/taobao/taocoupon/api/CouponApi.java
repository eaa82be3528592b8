/*
 * Wraps the coupon and seller-order service calls. Each public method makes a fresh result object,
 * calls an ETicketApiImpl or SellerApiImpl method, and lets the inherited handleResponse or
 * handleResponseWithLogin set that object's error state. Only when that leaves error code 0 does
 * it parse the response's data JSON into the same object. Coupon query and consume first encrypt a
 * comma-separated key:value string with TripleDesCipher and secretKey; a null cipher result
 * becomes an unknown error and no request is sent. The two static SimpleDateFormat instances are
 * shared by every order parse.
 */
package com.taobao.taocoupon.api;

import android.os.Handler;

import com.taobao.cli.vo.ApiResponse;
import com.taobao.mtop.api.ETicketApi;
import com.taobao.mtop.api.SellerApi;
import com.taobao.mtop.api.impl.ETicketApiImpl;
import com.taobao.mtop.api.impl.SellerApiImpl;
import com.taobao.taocoupon.AppConfig;
import com.taobao.taocoupon.model.ApiInfo;
import com.taobao.taocoupon.model.BaseResult;
import com.taobao.taocoupon.model.DetailedCounter;
import com.taobao.taocoupon.model.OrderItem;
import com.taobao.taocoupon.model.PublishResult;
import com.taobao.taocoupon.model.ServerConfig;
import com.taobao.taocoupon.model.TradeInfo;
import com.taobao.taocoupon.util.TripleDesCipher;
import com.taobao.wireless.refresh.PagedList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证，核销优惠券
 */
public class CouponApi extends ResponseHandler {
    /**
     * userId, bizCode and secretKey are each chosen once, when the class loads, by
     * AppConfig.isDaily(), so the environment cannot change for the life of the process. userId
     * and bizCode go into both signs and into the op-log requests.
     */
    private static final String userId = AppConfig.isDaily() ? "111111" : "YOUR_USER_ID";
    private static final String bizCode = AppConfig.isDaily() ? "dailytest" : "YOUR_BIZ_CODE";
    private static final String secretKey = AppConfig.isDaily() ? "YOUR_DAILY_SECRET_KEY" : "YOUR_SECRET_KEY";

    /**
     * 核销优惠券
     */
    private BaseResult consumeCouponRequest(String sid, String operatorId, String code, String buyerMobile, String consumeNum,
                                            String seed) {
        BaseResult result = new BaseResult();
        // Only sid travels in the clear. The operator, code, mobile, quantity and seed reach the
        // server only inside the encrypted sign.
        String sign = buildConsumeSign(operatorId, code, buyerMobile, consumeNum, seed);
        if (sign != null) {
            ETicketApiImpl api = new ETicketApiImpl();
            ApiResponse response = api.consumeETicket(sid, sign);
            handleResponse(response, result);
        } else {
            result.setUnknownError("加密异常");
        }
        return result;
    }

    /**
     * 生成查询参数的加密串
     */
    private String buildQuerySign(String operatorId, String code, String buyerMobile) {
        // Builds the plaintext "userId:u,operatorId:o,code:c,buyerMobile:m,bizCode:b".
        // StringBuffer appends a null argument as the text "null".
        StringBuffer sb = new StringBuffer();
        sb.append("userId:").append(userId);
        sb.append(",operatorId:").append(operatorId);
        sb.append(",code:").append(code);
        sb.append(",buyerMobile:").append(buyerMobile);
        sb.append(",bizCode:").append(bizCode);
        return TripleDesCipher.encrypt(sb.toString(), secretKey);
    }

    /**
     * 生成核销的码
     */
    private String buildConsumeSign(String operatorId, String code, String buyerMobile, String consumeNum, String seed) {
        // Uses the same prefix as buildQuerySign with consumeNum and seed added in that order. For
        // example, consumeNum "2" ends the string with ",consumeNum:2,seed:" followed by the seed.
        StringBuffer sb = new StringBuffer();
        sb.append("userId:").append(userId);
        sb.append(",operatorId:").append(operatorId);
        sb.append(",code:").append(code);
        sb.append(",buyerMobile:").append(buyerMobile);
        sb.append(",bizCode:").append(bizCode);
        sb.append(",consumeNum:").append(consumeNum);
        sb.append(",seed:").append(seed);
        return TripleDesCipher.encrypt(sb.toString(), secretKey);
    }

    /**
     * optString gives an empty string for any absent key, so only data that is not a JSON object
     * sets the data error.
     */
    private void parseVerifyResult(ApiResponse response, ApiInfo info) {
        try {
            JSONObject obj = new JSONObject(response.getData().toString());
            info.set(obj.optString("sellerNick"), obj.optString("buyerNick"),
                    obj.optString("itemTitle"), obj.optString("codeLeftNum"));
        } catch (JSONException e) {
            info.setDataError();
            e.printStackTrace();
        }
    }

    private void parseOpLogs(ApiResponse response, PagedList info) {
        try {
            JSONObject parent = new JSONObject(response.getData().toString());
            // getInt and getJSONArray throw when totalResults or opLogList is missing, which sends
            // the whole page to setDataError. The per-entry fields fall back to opt defaults
            // instead.
            info.count = parent.getInt("totalResults");
            JSONArray arr = parent.getJSONArray("opLogList");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject logObj = arr.getJSONObject(i);
                String mobile = logObj.optString("mobile");
                String orderId = logObj.optString("orderId");
                String businessTime = logObj.optString("opTime");
                String num = logObj.optString("num");
                int status = logObj.optInt("opType");
                // The ServerConfig arguments are orderId, num, opType, opTime and mobile, in that
                // order.
                info.items.add(new ServerConfig(orderId, num, status, businessTime, mobile));
            }
            // Runs only after every entry has been added and only when parsing succeeded.
            info.checkLoadMore();

        } catch (JSONException e) {
            info.setDataError();
            e.printStackTrace();
        }
    }

    /**
     * 验证券
     *
     * @param sid        卖家SID
     */
    private ApiInfo verifyCoupon(String sid, String operatorId, String code, String buyerMobile) {
        // The token used as operatorId is sent only inside the sign, while sid is passed to
        // checkBeforeConsume directly. Parsing waits for error code 0, so a failed call keeps its
        // error message.
        ApiInfo result = new ApiInfo();
        String sign = buildQuerySign(operatorId, code, buyerMobile);
        if (sign == null) {
            result.setUnknownError("加密异常");
        } else {
            ETicketApiImpl api = new ETicketApiImpl();
            ApiResponse response = api.checkBeforeConsume(sid, sign);
            handleResponse(response, result);
            if (result.getErrorCode() == 0) {
                parseVerifyResult(response, result);
            }
        }
        return result;
    }

    /**
     * 查询优惠券信息
     */
    public ApiInfo queryCoupon(String code, String mobile) {
        // The current ApiConfig token is passed as operatorId, so the check is signed with
        // whatever session is active at call time.
        return verifyCoupon(ApiConfig.getSid(), ApiConfig.getToken(), code, mobile);
    }

    /**
     * 核销优惠券信息
     */
    public BaseResult consumeCoupon(String code, String mobile, String num, String seed) {
        // Uses the same session values as queryCoupon. num and seed are passed through unchanged
        // into the sign.
        return consumeCouponRequest(ApiConfig.getSid(), ApiConfig.getToken(), code, mobile, num, seed);
    }

    /**
     * Page 1 asks listOplogs for pageSize entries and ignores endTime. Later pages call
     * listOplogsByEndTime with endTime as the cursor. pageNum itself is never sent to the server;
     * it is only stored on the result.
     */
    public PagedList queryOpLogs(String token, int pageNum, String endTime) {
        PagedList ret = new PagedList();
        ret.pageNum = pageNum;
        ETicketApi api = new ETicketApiImpl();
        ApiResponse response;
        if (pageNum == 1) {
            response = api.listOplogs(ApiConfig.getSid(), token, userId, bizCode,
                    String.valueOf(ret.pageSize));
        } else {
            response = api.listOplogsByEndTime(ApiConfig.getSid(), token, userId, bizCode,
                    String.valueOf(ret.pageSize), endTime);
        }
        handleResponse(response, ret);
        if (ret.getErrorCode() == 0) {
            parseOpLogs(response, ret);
        }

        return ret;
    }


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
    
    /**
     * Reads every field first and then fills the TradeInfo with a single update call. optDouble
     * yields NaN, not 0, when total, carriage or disc is absent.
     */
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
                // Unlike payTime, dueTime has no zero check, so a missing time is still formatted.
                long dueTime = object.optLong("time");
                String dueTimeStr = dateTimeFormat.format(dueTime);
 
                long aliPayNo = object.optLong("alipay");
                
                ArrayList<OrderItem> lst = new ArrayList<OrderItem>();
                JSONArray items = object.optJSONArray("items");
                // When items is absent or empty, count stays 0 and lst is an empty list, never
                // null.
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
                // The argument order differs from the field order: the buyer "who" comes before
                // address, and the items list and the quantity total follow aliPayNo.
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
    
    /**
     * Builds one summary TradeInfo per list element with the ten-argument constructor. The
     * detail-only fields, such as buyerName and items, stay at their defaults.
     */
    private void parseOrderList(ApiResponse data, PagedList result) {
        try {
            JSONObject object = new JSONObject(data.getData().toString());
            // total is the server's overall count, not the size of this page.
            result.count = object.optInt("total");
            // A missing or empty list leaves result.items untouched and sets no error.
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
                    // Unlike the detail string in parseOrder, the list string ends with "送达".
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
	public PublishResult refuseOrder(long orderId, String reason, int requestId, Handler listener) {
		PublishResult result = new PublishResult();
		SellerApiImpl api = new SellerApiImpl();
		ApiResponse response = api.refuseOrder(ApiConfig.getSid(), orderId, reason);
		// When the sid is rejected, handleResponseWithLogin starts a background re-login that
		// reports to listener with requestId. It does not set an error on result for that entry.
		handleResponseWithLogin(response, result, requestId, listener);
		if (result.getErrorCode() == 0) {
			parseResult(response, result);
		}
		return result;
	}
	
	/**
	 * Detail fetch. parseOrder runs only after error code 0, and listener receives the re-login
	 * outcome tagged with requestId if the sid is rejected.
	 */
	public TradeInfo queryOrder(long orderId, int requestId, Handler listener) {
	    TradeInfo result = new TradeInfo();
        SellerApiImpl api = new SellerApiImpl();
        ApiResponse response = api.getTcOrderDetail(ApiConfig.getSid(), orderId);
        handleResponseWithLogin(response, result, requestId, listener);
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
        // Every filter in lastInfo is forwarded as is. The page size sent is whatever pageSize a
        // new PagedList holds.
        ApiResponse response = api.listSellerOrders(ApiConfig.getSid(), 
        		lastInfo.orderId, lastInfo.shopId, lastInfo.buyerNick, 
        		lastInfo.status, result.pageSize, result.pageNum, 
        		lastInfo.phone, lastInfo.type);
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
         // Integer division truncates each unit. parseOrderList only calls this with positive
         // values.
         long days = duration / (24 * 60 * 60 * 1000);
         long hours = (duration - days * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
         long minutes = (duration - days * (24 * 60 * 60 * 1000) - hours *  (60 * 60 * 1000)) / (60 * 1000);

         // Only values below 10 are padded, so 123 days prints as "123天".
         String dStr =  (days < 10 ? "0" + days : "" + days);
         String hStr =  (hours < 10 ? "0" + hours : "" + hours);
         String mStr =  (minutes < 10 ? "0" + minutes : "" + minutes);

         // At zero days the day part is left out entirely.
         if (days > 0) {
             return dStr + "天" + hStr + "小时" + mStr + "分钟";
         } else {
             // 24小时以内显示小时
             return hStr + "小时" + mStr + "分钟";
         }
     }

    /**
     * Same flow as refuseOrder, but it calls confirmOrder.
     */
    public PublishResult confirmOrder(long orderId, int requestId, Handler listener) {
        PublishResult result = new PublishResult();
        SellerApiImpl api = new SellerApiImpl();
        ApiResponse response = api.confirmOrder(ApiConfig.getSid(), orderId);
        // An expired session is handled the same way as in refuseOrder, through listener and
        // requestId.
        handleResponseWithLogin(response, result, requestId, listener);
        if (result.getErrorCode() == 0) {
            parseResult(response, result);
        }
        return result;
    }
}
