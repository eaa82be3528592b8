/*
 * Keeps the user name, token and auto-login flag in the private USER_INFO preferences, shared
 * through a lazily created instance.
 */
package com.taobao.taocoupon.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.taocoupon.model.MessageInfo;

/**
 * 登录信息保存
 * 
 */
public class UserPrefs implements LoginStorage {
    private SharedPreferences prefs;
    private static UserPrefs instance;

    public UserPrefs(Context context) {
        prefs = context.getSharedPreferences("USER_INFO",
                Context.MODE_PRIVATE);
    }

    /**
     * Only the first context is used. Contexts passed to later calls are ignored.
     */
    public static UserPrefs getInstance(Context context) {
        if (instance == null)
            instance = new UserPrefs(context);
        return instance;
    }

    /**
     * 获取登录信息
     */
    @Override
    public MessageInfo getLoginInfo() {
        String userName = prefs.getString("USERNAME", null);
        String userToken = prefs.getString("TOKEN", null);
        boolean autoLogin = prefs.getBoolean("AUTOLOGIN", false);
        // Missing keys give a null name, a null token and autoLogin false.
        return new MessageInfo(userName, userToken, autoLogin);
    }

    /**
     * 保存用户信息
     * 
     */
    @Override
    public void saveLoginInfo(MessageInfo info) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("USERNAME", info.getUserName());
        editor.putString("TOKEN", info.getToken());
        editor.putBoolean("AUTOLOGIN", info.isAutoLogin());
        // commit writes synchronously, so a following getLoginInfo sees the new values.
        editor.commit();
    }

    public void clearToken() {
        // Putting null removes the TOKEN key, so getLoginInfo then returns a null token.
        prefs.edit().putString("TOKEN", null).commit();
    }
}
