/*
 * Builds the ClientInfo for a new tracking session.
 */
package com.taobao.statistic.dispatch;

import android.content.Context;

import java.util.UUID;

public class ClientInfoFactory {

    /** A new session of the app: its package as app id, a fresh session id, and its start time as trip. */
    public static ClientInfo create(Context context) {
        ClientInfo info = new ClientInfo();
        info.appId = context.getPackageName();
        // Removing the dashes leaves 32 hex digits instead of a 36-character string.
        info.sessionId = UUID.randomUUID().toString().replace("-", "");
        info.tripId = System.currentTimeMillis();
        return info;
    }
}
