/*
 * Decides whether a JSON response reports success by reading its "ret" array. The first element
 * that contains "::" decides, and the text before the "::" must be exactly SUCCESS. Malformed
 * JSON, a missing ret array or no element with "::" all give false.
 */
package com.taobao.statistic.net.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    
    public static boolean isSuccess(String response) {
        boolean success = false;
        JSONObject json;
        JSONArray jsonArray;
        try {
            json = new JSONObject(response);
            jsonArray = json.getJSONArray("ret");
            int length = jsonArray.length();
            
            for (int i = 0; i < length; i++) {
                String ret = jsonArray.getString(i);
                int pos = ret.indexOf("::");
                
                // 只看第一个含"::"的返回码
                if (pos >= 0) {
                    // Example: "SUCCESS::ok" gives true, while "FAIL::x" ends the loop with false
                    // even if a later element starts with SUCCESS.
                    String result = ret.substring(0, pos);
                    if ("SUCCESS".equals(result)) {
                        success = true;
                    }
                    break;
                }
            }
        } catch (JSONException ex) {
            // A JSON error is printed and the default false is returned.
            ex.printStackTrace();
        }

        return success;
    }
}
