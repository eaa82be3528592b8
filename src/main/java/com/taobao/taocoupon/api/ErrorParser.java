/*
 * Turns a raw response string into a ResponseError, through one lazily created shared instance.
 */
package com.taobao.taocoupon.api;

import com.taobao.taocoupon.model.ResponseError;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ErrorParser {
    private static ErrorParser instance = null;

    /**
     * Maps service codes 15, 520 and 27 to fixed type pairs and every other code to 769, 769. The
     * sub_msg text is kept in all cases.
     */
    private ResponseError buildResult(int code, String msg) {
        switch (code) {
            case 15:
                return new ResponseError(257, 259, msg);
            case 520:
                return new ResponseError(257, 258, msg);
            case 27:
                return new ResponseError(513, 513, msg);
        }
        return new ResponseError(769, 769, msg);
    }

    public static ErrorParser getInstance() {
        if (instance == null)
            instance = new ErrorParser();
        return instance;
    }

    public ResponseError parseError(String raw) {
        JSONTokener reader = new JSONTokener(raw);
        try {
            // Input that is not a JSON object makes the cast throw. A missing error_response means
            // no error, which gives ResponseError(0, 0).
            JSONObject obj = ((JSONObject) reader.nextValue()).optJSONObject("error_response");
            if (obj == null) {
                return new ResponseError(0, 0);
            }
            return buildResult(obj.getInt("code"), obj.optString("sub_msg"));
        } catch (Exception e) {
        }
        // Reached on any parse failure, including a missing or non-integer code.
        return new ResponseError(1, 1);
    }
}
