/*
 * Gives access to the update preferences file named by a string resource, using a context set once
 * through setContext. getPrefs returns null until setContext has been called.
 */
package com.taobao.taocoupon.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.taocoupon.R;

public class UpdatePrefs {
    private static Context context;

    public static void setContext(Context applicationContext) {
        context = applicationContext;
    }

    public static SharedPreferences getPrefs() {
        return context == null ? null : context.getSharedPreferences(context.getString(R.string.update_storage_name), Context.MODE_PRIVATE);
    }
}
