/*
 * Base class for the API classes. It reads an ApiResponse's ret strings and records the outcome on
 * a LoadError, and dispatch routes raw JSON through ErrorParser to the subclass's onResponse. Both
 * handle methods scan every comma-separated entry in order and stop at the first one that starts
 * with SUCCESS::. That entry sets OK even if earlier entries already appended messages.
 */
package com.taobao.taocoupon.api;

import android.os.Handler;
import android.text.TextUtils;

import com.taobao.cli.vo.ApiResponse;
import com.taobao.taocoupon.model.ResponseError;
import com.taobao.wireless.refresh.LoadError;

import java.util.List;

public class ResponseHandler {
    public void onResponse(String response, LoadError error) {
    }

    private String stripQuotes(String s) {
        // Removes square brackets and double quotes, so ["SUCCESS::ok"] becomes SUCCESS::ok.
        return s == null ? null : s.replaceAll("[\\[\\]\"]", "");
    }

    public void handleResponse(ApiResponse response, LoadError error) {
        if (response == null) {
            error.setNetworkError();
            return;
        }

        List<String> rawResponse = response.getRet();
        if (rawResponse == null || rawResponse.size() == 0) {
            error.setDataError();
            return;
        }

        // Empty strings are skipped. If no entry starts with SUCCESS::, the error keeps every
        // message that was appended.
        for (String text : rawResponse) {
            if (TextUtils.isEmpty(text))
                continue;

            for (String raw : text.split(",")) {
                raw = stripQuotes(raw);
                if (raw.startsWith("SUCCESS::")) {
                    error.setOk();
                    return;
                }

                if (raw.startsWith("isv.eticket-service-unavailable:op-failed::")) {
                    error.setServiceError();
                } else if (raw.contains("ERR_SID_INVALID::") || raw.contains("ERRCODE_AUTH_REJECT")) {
                    error.setLoginExpired();
                } else {
                    // Keeps the text after the first "::", so "FAIL_X::bad code" appends "bad
                    // code". An entry that begins with "::" is kept whole, because indexOf then
                    // returns 0.
                    if (raw.indexOf("::") > 0) {
                        raw = raw.substring(raw.indexOf("::") + 2);
                    }
                    error.appendErrorMessage(raw);
                }
            }

        }
    }

    /**
     * Uses the same scan as handleResponse, except that a rejected sid starts a LoginApi refresh
     * for requestId and listener. For that entry the error is left unchanged.
     */
    public void handleResponseWithLogin(ApiResponse response, LoadError error, int requestId, Handler listener) {
        if (response == null) {
            error.setNetworkError();
            return;
        }

        List<String> rawResponse = response.getRet();
        if (rawResponse == null || rawResponse.size() == 0) {
            error.setDataError();
            return;
        }

        for (String text : rawResponse) {
            if (TextUtils.isEmpty(text))
                continue;

            for (String raw : text.split(",")) {
                raw = stripQuotes(raw);
                if (raw.startsWith("SUCCESS::")) {
                    error.setOk();
                    return;
                }

                if (raw.startsWith("isv.eticket-service-unavailable:op-failed::")) {
                    error.setServiceError();
                } else if (raw.contains("ERR_SID_INVALID::") || raw.contains("ERRCODE_AUTH_REJECT")) {
                    LoginApi api = new LoginApi();
                    api.registerHandler(requestId, listener);
                } else {
                    if (raw.indexOf("::") > 0) {
                        raw = raw.substring(raw.indexOf("::") + 2);
                    }
                    error.appendErrorMessage(raw);
                }
            }

        }
    }

    public void dispatch(String response, LoadError error) {
        ErrorParser parser = ErrorParser.getInstance();
        ResponseError err = parser.parseError(response);
        err.logError();
        // Only error type 0 reaches onResponse. Any other type stores sub_msg as an unknown error.
        switch (err.getErrorType()) {
            case 0:
                onResponse(response, error);
                break;

            default:
                error.setUnknownError(err.getSubMsg());
        }
    }
}
