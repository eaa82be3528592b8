/*
 * Process-wide static settings: a config directory path, default request parameters, the report
 * code list and two endpoint URLs that can be replaced.
 */
package com.taobao.statistic;

import java.io.File;
import java.util.ArrayList;

public class StatConfig {
    
    /**
     * A relative path built with the platform separator, for example .UTSystemConfig/Global on
     * Unix-style systems.
     */
    public static final String configDirPath = ".UTSystemConfig" + File.separator + "Global";

    public static final String[] defaultParams = new String[]{"reissue=true"};
    
    private static String apiUrl = "http://api.stats.example/rest/api3.do";
    private static String timestampUrl = "http://api.stats.example/rest/api3.do?v=*&api=mtop.common.getTimestamp";
    
    /**
     * The field is final but the list is not, so callers can still change its contents.
     */
    public static final ArrayList reportCodes = new ReportCodes();

    public static String getApiUrl() {
        return apiUrl;
    }

    public static void setApiUrl(String url) {
        apiUrl = url;
    }
    
    public static String getTimestampUrl() {
        return timestampUrl;
    }
    
    public static void setTimestampUrl(String timestampUrl) {
        StatConfig.timestampUrl = timestampUrl;
    }    
    
}
