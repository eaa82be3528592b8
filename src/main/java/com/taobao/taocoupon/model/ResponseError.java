/*
 * Holds an error's type, id and optional sub-message. logError prints all three under the tag
 * RespError, but only when AppConfig.previewEnabled is set.
 */
package com.taobao.taocoupon.model;

import com.taobao.taocoupon.AppConfig;
import com.taobao.taocoupon.util.DebugLog;

public class ResponseError {

    private int errorType;
    private int errorId;
    private String subMsg;

    /**
     * The two-argument form leaves subMsg null, so callers of getSubMsg must allow for null.
     */
    public ResponseError(int errorType, int errorId) {
        this.errorType = errorType;
        this.errorId = errorId;
        this.subMsg = null;
    }

    public ResponseError(int errorType, int errorId, String subMsg) {
        this.errorType = errorType;
        this.errorId = errorId;
        this.subMsg = subMsg;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public void logError() {
        if (AppConfig.previewEnabled) {
            DebugLog.debug("RespError", "errorType=" + errorType);
            DebugLog.debug("RespError", "errorID=" + errorId);
            DebugLog.debug("RespError", "subMsg=" + subMsg);
        }
    }

}
