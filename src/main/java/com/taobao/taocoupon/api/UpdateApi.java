/*
 * Checks for a newer client version. It sends a GET to the update URL with fixed query parameters
 * and reads the "detail" object into AppSettings. ApiConfig.httpGet records failures on settings,
 * and parsing runs only when it returns text.
 */
package com.taobao.taocoupon.api;

import com.taobao.taocoupon.AppConfig;
import com.taobao.taocoupon.model.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取版本信息实例
 */
public class UpdateApi {

    public static AppSettings fetchUpdate(String version) {
        AppSettings settings = new AppSettings();
        // The parameters are appended directly, so the base URL must already end with "?" or "&".
        String url = AppConfig.getUpdateCheckUrl() + "clientType=Android&appid=qqzs&clientVersion=" + version;
        String rs = ApiConfig.httpGet(url, settings);
        if (rs != null) {
            parseUpdate(rs, settings);
        }
        return settings;
    }


    private static void parseUpdate(String data, AppSettings settings) {
        try {
            JSONObject object = new JSONObject(data);
            JSONObject detail = object.getJSONObject("detail");
            int needUpdate = detail.optInt("needupdate");
            // A needupdate of 0, or a missing one, means no update. Any other value requires all
            // five string fields, and a missing one sets a data error.
            if (needUpdate == 0) {
                settings.setNeedUpdate(0);
            } else {
                settings.setUpdateInfo(needUpdate, detail.getString("version"), detail.getString("message"), detail.getString("url"), detail.getString("updateTime"), detail.getString("softwareSize"));
            }
        } catch (JSONException e) {
            settings.setDataError();
            e.printStackTrace();
        }
    }
}
