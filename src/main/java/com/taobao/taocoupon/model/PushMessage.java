/*
 * Parses a push payload JSON object into a message with a type, paths, a title and alert text;
 * only the title and alert have getters.
 */
package com.taobao.taocoupon.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {
    /**
     * Returns null for a null object, or when the required "t" key is missing or null, because
     * getString then throws. The optional keys default to "" through optString.
     */
    public static PushMessage parse(JSONObject json) {
        PushMessage push = null;
        if (json != null) {
            push = new PushMessage();

            try {
                String t = json.getString("t");
                push.type = parseType(t);
                push.path = json.optString("p");
                push.subPath = json.optString("sp");
                push.title = json.optString("title");

                // alert stays null when the payload has no "aps" object.
                JSONObject aps = json.optJSONObject("aps");
                if (aps != null) {
                    push.alert = aps.optString("alert");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                push = null;
            }
        }

        return push;
    }

    private static PushType parseType(String type) {
        PushType result;

        // Maps single-letter codes to types; an unknown or null code falls back to INDEX, the same
        // as "i".
        if ("i".equals(type)) {
            result = PushType.INDEX;
        } else if ("d".equals(type)) {
            result = PushType.DETAIL;
        } else if ("l".equals(type)) {
            result = PushType.URL;
        } else if ("o".equals(type)) {
            result = PushType.ORDER;
        } else {
            result = PushType.INDEX;
        }

        return result;
    }

    private PushType type;
    private String path;
    private String subPath;
    private String title;
    private String alert;

    public String getTitle() {
        return title;
    }

    public String getAlert() {
        return alert;
    }
}
