/*
 * Builds the signed parameter map for a feedback submission. buildParams appends a bracketed
 * device summary from buildDeviceInfo to the user's text. It then adds device and client fields
 * taken from DeviceInfo, plus the session token when one exists. Finally it signs the map with
 * SignUtils and adds the digest after signing.
 */
package com.taobao.taocoupon.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.locallife.joybaselib.common.NetworkUtil;
import com.taobao.locallife.joybaselib.common.SignUtils;
import com.taobao.taocoupon.api.ApiConfig;
import com.taobao.wireless.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class FeedbackRequest
{
    final String channel;
    String contact;
    String content;
    String appName;

    public FeedbackRequest(String content, String contact)
    {
        this.channel = "TaoCoupon";
        this.contact = "";

        this.content = content;
        // This overwrites the empty default set just above, so contact can still end up null;
        // buildParams treats null and empty alike.
        this.contact = contact;

        this.appName = "TaoCoupon";
    }

    public Map buildParams(Context context)
    {
        Map params = new HashMap();
        params.put("feedback", content + buildDeviceInfo(context));

        if (!TextUtils.isEmpty(contact))
        {
            params.put("contact_info", contact);
        }
        params.put("imei", DeviceInfo.deviceId);
        params.put("imsi", DeviceInfo.subscriberId);
        params.put("client_name", "com.taobao.taocoupon");
        params.put("client_version", DeviceInfo.appVersion);
        params.put("client_source", "android");
        params.put("api_version", "1.0");
        params.put("client_type", "2");
        params.put("screenW", DeviceInfo.screenWidth);
        params.put("screenY", DeviceInfo.screenHeight);
        // The token is added only when a session id exists, and it is then covered by the digest.
        if (ApiConfig.getSid() != null)
            params.put("token", ApiConfig.getSid());
        // the digest is computed over all other parameters
        params.remove("digest");
        String digest = SignUtils.sign(params, "YOUR_DIGEST_SECRET");
        params.put("digest", digest);

        return params;
    }

    /**
     * Produces " [release|osVersion|manufacturer|model|hardware|network|extra|x,y]". The extra
     * field and its separator are left out when the network type equals "wifi", ignoring case, and
     * the two coordinates are joined by a comma.
     */
    public String buildDeviceInfo(Context context)
    {
        StringBuilder builder = new StringBuilder();
        builder.append(" [");

        builder.append(Build.VERSION.RELEASE).append("|");
        builder.append(DeviceInfo.osVersion).append("|");
        builder.append(Build.MANUFACTURER).append("|");
        builder.append(Build.MODEL).append("|");
        builder.append(Build.HARDWARE).append("|");
        builder.append(NetworkUtil.getNetworkType(context)).append("|");
        if (!"wifi".equalsIgnoreCase(NetworkUtil.getNetworkType(context)))
        {
            builder.append(NetworkUtil.getExtraInfo(context)).append("|");
        }

        builder.append(DeviceInfo.cityPosX).append(',').append(DeviceInfo.cityPosY);
        builder.append(']');
        return builder.toString();
    }
}
