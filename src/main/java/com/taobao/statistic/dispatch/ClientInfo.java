/*
 * Answers the usertrack callback's queries for session fields from three values set inside the
 * package.
 */
package com.taobao.statistic.dispatch;

import org.garnevio.android.utils.UsertrackCallback;

/**
 * The app and session fields of the session line. Only the app id and the session are known here;
 * the other fields have no source in the app and read as empty ("-" on the line).
 */
public class ClientInfo implements UsertrackCallback {
    /**
     * Set by ClientInfoFactory; a ClientInfo made with new leaves them null.
     */
    String appId;
    String sessionId;
    /**
     * Milliseconds since the epoch at session start, or 0 in a default instance.
     */
    long tripId;

    public String getAppId() { return appId; }
    public String getSessionId() { return sessionId; }
    public long getTripId() { return tripId; }
    /**
     * Every getter from here on returns null, whatever the session.
     */
    public String getUserId() { return null; }
    public String getLaunchMode() { return null; }
    public String getStartParam() { return null; }
    public String getPrevPage() { return null; }
    public String getPrevPageType() { return null; }
    public String getPrevPageId() { return null; }
    public String getPrevPageUrl() { return null; }
    public String getPrevPageEntryCount() { return null; }
    public String getTtid() { return null; }
    public String getPageId() { return null; }
    public String getPageUrl() { return null; }
    public String getReferPageName() { return null; }
    public String getReferPageId() { return null; }
    public String getPageEntryCount() { return null; }
}
