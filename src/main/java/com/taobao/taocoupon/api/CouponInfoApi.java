/*
 * Fetches update details for a client type and version. Both values are sent as name-value
 * parameters through NetworkClient.getWithRetry to the update-check URL, and the "detail" object
 * is handed to UpdateManager.parse. A null response, a missing "detail" or any exception during
 * parsing all yield null, so callers cannot tell network failures from data failures.
 */
package com.taobao.taocoupon.api;

import com.taobao.taocoupon.AppConfig;
import com.taobao.taocoupon.model.UpdateManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CouponInfoApi {

    public static UpdateManager fetchCouponInfo(String clientType, String clientVersion) {
        List params = buildParams(clientType, clientVersion);
        String response = NetworkClient.getWithRetry(AppConfig.getUpdateCheckUrl(), params);
        if (response != null) {
            try {
                JSONObject object = new JSONObject(response);
                JSONObject data = object.getJSONObject("detail");
                return UpdateManager.parse(data);
            } catch (Exception e) {
            }
        }
        return null;
    }

    private static List buildParams(String clientType, String clientVersion) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("clientType", clientType));
        params.add(new BasicNameValuePair("clientVersion", clientVersion));
        return params;
    }
}
