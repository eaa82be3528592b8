package com.taobao.taocoupon.api;

import com.taobao.cli.vo.ApiResponse;
import com.taobao.mtop.api.ETicketApi;
import com.taobao.mtop.api.impl.ETicketApiImpl;
import com.taobao.taocoupon.AppConfig;
import com.taobao.taocoupon.model.ApiInfo;
import com.taobao.taocoupon.model.BaseResult;
import com.taobao.taocoupon.model.ServerConfig;
import com.taobao.taocoupon.util.TripleDesCipher;
import com.taobao.wireless.refresh.PagedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证，核销优惠券
 */
public class CouponApi extends ResponseHandler {
    private static final String userId = AppConfig.isDaily() ? "111111" : "YOUR_USER_ID";
    private static final String bizCode = AppConfig.isDaily() ? "dailytest" : "YOUR_BIZ_CODE";
    private static final String secretKey = AppConfig.isDaily() ? "YOUR_DAILY_SECRET_KEY" : "YOUR_SECRET_KEY";

    /**
     * 核销优惠券
     */
    private BaseResult consumeCouponRequest(String url, String sid, String code, String buyerToken, String consumeNum,
                                            String seed) {
        BaseResult result = new BaseResult();
        String sign = buildConsumeSign(sid, code, buyerToken, consumeNum, seed);
        if (sign != null) {
            ETicketApiImpl api = new ETicketApiImpl();
            ApiResponse response = api.consumeETicket(url, sign);
            handleResponse(response, result);
        } else {
            result.setUnknownError("加密异常");
        }
        return result;
    }

    /**
     * 生成查询参数的加密串
     */
    private String buildQuerySign(String sid, String code, String buyerToken) {
        StringBuffer sb = new StringBuffer();
        sb.append("userId:").append(userId);
        sb.append(",operatorId:").append(sid);
        sb.append(",code:").append(code);
        sb.append(",buyerMobile:").append(buyerToken);
        sb.append(",bizCode:").append(bizCode);
        return TripleDesCipher.encrypt(sb.toString(), secretKey);
    }

    /**
     * 生成核销的码
     */
    private String buildConsumeSign(String sid, String code, String buyerMobile, String consumeNum, String seed) {
        StringBuffer sb = new StringBuffer();
        sb.append("userId:").append(userId);
        sb.append(",operatorId:").append(sid);
        sb.append(",code:").append(code);
        sb.append(",buyerMobile:").append(buyerMobile);
        sb.append(",bizCode:").append(bizCode);
        sb.append(",consumeNum:").append(consumeNum);
        sb.append(",seed:").append(seed);
        return TripleDesCipher.encrypt(sb.toString(), secretKey);
    }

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
            info.count = parent.getInt("totalResults");
            JSONArray arr = parent.getJSONArray("opLogList");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject logObj = arr.getJSONObject(i);
                String buyerNick = logObj.optString("mobile");
                String orderId = logObj.optString("orderId");
                String businessTime = logObj.optString("opTime");
                String num = logObj.optString("num");
                int status = logObj.optInt("opType");
                info.items.add(new ServerConfig(orderId, num, status, businessTime, buyerNick));
            }
            info.checkLoadMore();

        } catch (JSONException e) {
            info.setDataError();
            e.printStackTrace();
        }
    }

    /**
     * 验证券
     *
     * @param url        请求地址
     * @param sid        卖家SID
     */
    private ApiInfo verifyCoupon(String url, String sid, String code, String buyerToken) {
        ApiInfo result = new ApiInfo();
        String sign = buildQuerySign(sid, code, buyerToken);
        if (sign == null) {
            result.setUnknownError("加密异常");
        } else {
            ETicketApiImpl api = new ETicketApiImpl();
            ApiResponse response = api.checkBeforeConsume(url, sign);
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
        return verifyCoupon(ApiConfig.getBaseUrl(), ApiConfig.getToken(), code, mobile);
    }

    /**
     * 核销优惠券信息
     */
    public BaseResult consumeCoupon(String code, String mobile, String num, String seed) {
        return consumeCouponRequest(ApiConfig.getBaseUrl(), ApiConfig.getToken(), code, mobile, num, seed);
    }

    public PagedList queryOpLogs(String token, int pageNum, String endTime) {
        PagedList ret = new PagedList();
        ret.pageNum = pageNum;
        ETicketApi test = new ETicketApiImpl();
        ApiResponse response;
        if (pageNum == 1) {
            response = test.listOplogs(ApiConfig.getBaseUrl(), token, userId, bizCode,
                    String.valueOf(ret.pageSize));
        } else {
            response = test.listOplogsByEndTime(ApiConfig.getBaseUrl(), token, userId, bizCode,
                    String.valueOf(ret.pageSize), endTime);
        }
        handleResponse(response, ret);
        if (ret.getErrorCode() == 0) {
            parseOpLogs(response, ret);
        }

        return ret;
    }
}
