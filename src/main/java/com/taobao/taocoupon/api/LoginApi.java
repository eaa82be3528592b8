/*
 * Performs password and token logins against SessionApi and relays session-refresh results to
 * registered handlers. Both logins sign the request with computeSign and pass the response to
 * handleLoginResponse. On success that copies the session fields into the LoginResult; otherwise
 * it looks for a check-code challenge. registerHandler stores a listener by request id and starts
 * a LoginRefreshTask thread. handleMessage runs on the main looper and forwards messages with what
 * 0 or -5 to every stored listener.
 */
package com.taobao.taocoupon.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.taobao.cli.util.DigestUtils;
import com.taobao.cli.util.RSAUtil;
import com.taobao.cli.util.SecurityInfo;
import com.taobao.cli.vo.ApiResponse;
import com.taobao.mtop.api.SessionApi;
import com.taobao.mtop.api.impl.SessionApiImpl;
import com.taobao.taocoupon.AppConfig;
import com.taobao.taocoupon.model.LoginResult;
import com.taobao.taocoupon.model.TitledText;
import com.taobao.wireless.refresh.LoadError;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginApi extends ResponseHandler implements Handler.Callback {
    /**
     * Bound to the main looper, with this object as the callback, so handleMessage always runs on
     * the UI thread.
     */
    private Handler handler;
    /**
     * Maps request id to listener. Entries are only added in this class, never removed.
     */
    private Hashtable handlers;

    public LoginApi() {
        handler = new Handler(Looper.getMainLooper(), this);
        handlers = new Hashtable();
    }

    /**
     * The sign is md5Hex(appKey + md5Hex(appSecret) + userName + timestamp), with both digests
     * taken over GBK bytes. It returns null if encoding or reading fails, and that null is passed
     * on to the API call unchanged.
     */
    private static String computeSign(String userName, String timestamp) {
        try {
            String appKey = AppConfig.getAppKey();
            String appSecret = AppConfig.getAppSecret();
            String secretDigest = DigestUtils.md5Hex(new ByteArrayInputStream(appSecret.getBytes("GBK")));
            String toDigest = new StringBuilder()
                    .append(appKey).append(secretDigest).append(userName).append(timestamp).toString();
            return DigestUtils.md5Hex(new ByteArrayInputStream(toDigest.getBytes("GBK")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Success and failure share one response. A failed login still has its data scanned for a
     * check-code challenge.
     */
    private void handleLoginResponse(ApiResponse response, LoginResult result) {
        handleResponse(response, result);
        if (result.getErrorCode() == 0) {
            parseLoginSuccess(response, result);
        } else {
            parseCheckCode(response, result);
        }
    }

    private void parseLoginSuccess(ApiResponse response, LoginResult result) {
        try {
            JSONObject obj = new JSONObject(response.getData().toString());
            String ecode = obj.optString("ecode");
            String userId = obj.optString("userId");
            String token = obj.optString("token");
            String topSession = obj.optString("topSession");
            String nick = obj.optString("nick");
            String sid = obj.optString("sid");
            result.setLoginInfo(ecode, userId, token, nick, sid, topSession);
            // Reached only when the data parsed as JSON. On a parse error the result gets a data
            // error instead.
            result.markLoggedIn();
        } catch (JSONException e) {
            e.printStackTrace();
            result.setDataError();
        }
    }

    private void parseCheckCode(ApiResponse response, LoginResult result) {
        try {
            JSONObject obj = new JSONObject(response.getData().toString());
            String checkCodeId = obj.optString("checkCodeId");
            String checkCodeUrl = obj.optString("checkCodeUrl");
            // Both the id and the URL must be non-empty. Otherwise the result keeps only the error
            // set by handleResponse.
            if (!TextUtils.isEmpty(checkCodeId) && !TextUtils.isEmpty(checkCodeUrl)) {
                result.setCheckCodeInfo(checkCodeId, checkCodeUrl);
            }
        } catch (JSONException e) {
            // A parse failure here is only logged, and the earlier error state is kept.
            e.printStackTrace();
        }
    }

    /**
     * 用保存的token重新登录
     */
    public LoginResult autoLogin(String token, String userName) {
        LoginResult result = new LoginResult();
        SessionApi api = new SessionApiImpl();
        String appKey = SecurityInfo.getInstance().getAppKey();
        // The timestamp is in whole seconds, and the same value must go both into the sign and
        // into the request.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            ApiResponse response = api.autoLogin(token, computeSign(userName, timestamp), appKey,
                    timestamp);
            handleLoginResponse(response, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 用RSA加密后的登录
     */
    public LoginResult loginWithRsa(String userName, String pwd, String checkCodeId, String checkCode) {
        LoginResult result = new LoginResult();
        SessionApi api = new SessionApiImpl();
        String appKey = SecurityInfo.getInstance().getAppKey();
        try {
            // First fetches a public key and a token for the user. The password is RSA-encrypted
            // with that key before either login call.
            ApiResponse response = api.getAppToken(userName);
            // A null response skips the login and returns the result untouched.
            if (response != null) {
                JSONObject obj = new JSONObject(response.getData().toString());
                if (obj != null) {
                    String pubKey = obj.optString("pubKey");
                    String token = obj.optString("token");


                    pwd = RSAUtil.encrypt(pwd, pubKey);
                    String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                    String sign = computeSign(userName, timestamp);

                    // The check-code variant is used only when both check-code fields are
                    // non-empty.
                    if (TextUtils.isEmpty(checkCodeId) || TextUtils.isEmpty(checkCode)) {
                        response = api.login(userName, pwd, token, sign, appKey, timestamp);
                    } else {
                        response = api.loginWithCheckCode(userName, pwd, token, sign, appKey, checkCode, checkCodeId, timestamp);
                    }
                    handleLoginResponse(response, result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 注册一个handler，用来接收刷新后的token
     */
    public void registerHandler(int requestId, Handler listener) {
        // A second registration with the same requestId replaces the earlier listener. Hashtable
        // throws NullPointerException on a null listener, before the thread starts.
        handlers.put(Integer.valueOf(requestId), listener);

        // The task runs off the calling thread and sends its result straight to listener, not
        // through this object's handler.
        new Thread(new LoginRefreshTask(this, requestId, listener)).start();
    }

    @Override
    public void onResponse(String rs, LoadError result) {
        // The LoadError passed in must be a TitledText, or the cast throws ClassCastException.
        TitledText info = (TitledText) result;
        try {
            JSONObject obj = new JSONObject(rs);
            // Expects user_get_response.user with string fields promoted_type and type. Any
            // missing key sets a data error.
            JSONObject topUser = obj.getJSONObject("user_get_response");
            JSONObject user = topUser.getJSONObject("user");
            String promotedType = user.getString("promoted_type");
            String type = user.getString("type");
            info.setTitleAndContent(promotedType, type);
        } catch (JSONException e) {
            info.setDataError();
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        Enumeration listeners;
        Message copy;
        if (msg.what == 0) {
            listeners = handlers.elements();
            while (listeners.hasMoreElements()) {
                // A new Message is obtained for each listener, because one Message instance cannot
                // be queued twice.
                copy = Message.obtain();
                copy.what = 0;
                copy.obj = msg.obj;
                Handler listener = (Handler) listeners.nextElement();
                if (listener != null)
                    listener.sendMessage(copy);
            }
        } else if (msg.what == -5) {
            listeners = handlers.elements();
            while (listeners.hasMoreElements()) {
                copy = Message.obtain();
                copy.what = -5;
                copy.obj = msg.obj;
                Handler listener = (Handler) listeners.nextElement();
                if (listener != null)
                    listener.sendMessage(copy);
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
