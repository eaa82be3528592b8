/*
 * Builds a request signature with DigestUtil. params and flags are hashed separately, joined with
 * the other fields and the secret using "&", and the joined text is hashed again. Any exception,
 * such as one from a null params, is printed and makes sign return null.
 */
package com.taobao.statistic.net.util;

import java.io.ByteArrayInputStream;

import org.garnevio.android.utils.DigestUtil;
import org.garnevio.android.utils.StringUtils;

public class RequestSigner {
    
    /**
     * 以"&"依次拼接前缀、appId、params的摘要、uuid、utdid、mid、metrix、flags的摘要和秘钥，再对整体计算摘要
     * @param params url中的所有参数
     * @param appId appKey
     * @param secret 秘钥
     * @param prefix 签名前缀，非空时以"&"拼接在最前
     * @return 签名，出错时返回null
     */
    
    public static final String sign(String params, String appId, String uuid, String utdid, String mid, String metrix, String flags, String secret, String prefix) {
        String signature = null;
        
        try {
            // Text is encoded as UTF-8 before every hash, so the signature depends on those bytes.
            String md5Params = DigestUtil.digest(new ByteArrayInputStream(params.getBytes("UTF-8")));
            StringBuffer sign = new StringBuffer();
            if (!StringUtils.isEmpty(prefix)) {
                sign.append(prefix);
                sign.append("&");
            }
            
            // StringBuffer appends a null appId, uuid, utdid, mid, metrix or secret as the text
            // "null".
            sign.append(appId).append("&").append(md5Params)
            .append("&").append(uuid).append("&").append(utdid)
            .append("&").append(mid).append("&").append(metrix).append("&");
            
            // A null flags is hashed as an empty string, so it does not throw.
            if (flags == null) {
                flags = "";
            }
            sign.append(DigestUtil.digest(new ByteArrayInputStream(flags.getBytes("UTF-8")))).append("&").append(secret);
            
            // The final hash covers the joined text including the secret.
            signature = DigestUtil.digest(new ByteArrayInputStream(sign.toString().getBytes("UTF-8")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return signature;
    }
}
