/*
 * Returns the push service endpoints. It picks between two HTTP hosts, and between two WebSocket
 * hosts, by the static testMode flag, which starts false. Register and pull URLs share one prefix
 * and are joined by buildUrl, while the status page URL ignores the flag.
 */
package com.taobao.joylabs.joypushservice.config;

import android.text.TextUtils;

/**
 * get important urls
 */
public class ApiUrls {
    private static boolean testMode = false;

    /**
     * @return register connectionUrl
     */
    public static String getRegisterUrl() {
        String prefix;

        if (!testMode) {
            prefix = "http://api.pushhost.example/api/v1/";
        } else
            prefix = "http://203.0.113.10/pushapi/api/v1/";
        return buildUrl(prefix, "push", "register");
    }


    /**
     * Joins the parts as prefix + domain + "/" + action, so the prefix must end with a slash. For
     * example, the production prefix with push and register gives .../api/v1/push/register. A null
     * or empty part makes the result null.
     */
    private static String buildUrl(String prefix, String domain, String action) {
        if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(action)) {
            return null;
        }
        return prefix + domain + "/" + action;
    }


    /**
     * @return pull connectionUrl
     */
    public static String getPullUrl() {
        String prefix;
        if (!testMode) {
            prefix = "http://api.pushhost.example/api/v1/";
        } else
            prefix = "http://203.0.113.10/pushapi/api/v1/";
        return buildUrl(prefix, "push", "pull");
    }

    public static String getStatusPageUrl() {
        String statusPageUrl = "http://api.pushhost.example/push_status.html";
        return statusPageUrl;
    }

    /**
     * @return get web socket connectionUrl
     */
    public static String getWebSocketUrl() {
        if (!testMode)
            return "ws://push.api.pushhost.example:8080/live";
        else
            return "ws://203.0.113.10:8080/live";

    }

    public static boolean isTestMode() {
        return testMode;
    }
}
