package com.taobao.joylabs.joypushservice.http;

import com.taobao.joylabs.joypushservice.config.ApiUrls;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Allow all hostnames in test mode, otherwise use the default verifier
 */
final class AllowAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String s, SSLSession sslSession) {
        // Reads the default verifier on every call, so later changes to that default take effect
        // here.
        return ApiUrls.isTestMode() || HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
