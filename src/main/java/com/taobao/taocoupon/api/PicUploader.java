/*
 * Uploads image bytes as a multipart field named uploadFile and turns the reply into a
 * StringHolder. ApiConfig.postMultipart does the transfer. A non-null reply goes through the
 * inherited dispatch, which calls onResponse here only when ErrorParser finds no error_response.
 */
package com.taobao.taocoupon.api;

import com.taobao.taocoupon.AppConfig;
import com.taobao.taocoupon.model.StringHolder;
import com.taobao.taocoupon.util.NamedBytes;
import com.taobao.wireless.refresh.LoadError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PicUploader extends ResponseHandler {
    /**
     * Set to 1 at the start of every upload and not changed anywhere else in this class.
     */
    public int status;

    public StringHolder uploadPicture(String uploadUrl, byte[] data) {
        this.status = 1;
        StringHolder holder = new StringHolder();
        HashMap map = new HashMap();
        map.put("uploadFile", new NamedBytes("temp1.jpg", data));
        String response = ApiConfig.postMultipart(uploadUrl, map, holder);
        if (response != null) {
            dispatch(response, holder);
        }
        return holder;
    }

    public StringHolder uploadPicture(byte[] data) {
        return uploadPicture(AppConfig.getUploadUrl(), data);
    }

    @Override
    public void onResponse(String response, LoadError error) {
        // dispatch passes along the holder from uploadPicture, so this cast holds on that path.
        StringHolder holder = (StringHolder) error;
        try {
            JSONObject obj = new JSONObject(response);
            int code = obj.optInt("code");
            if (code == 200) {
                holder.setOk();
            } else {
                holder.setUnknownError("error:" + code);
            }
            // The picture URL is stored even when code is not 200, and is an empty string when
            // dbPicURL is absent.
            holder.setPicUrl(obj.optString("dbPicURL"));
        } catch (JSONException e) {
            holder.setDataError();
            e.printStackTrace();
        }
    }
}
