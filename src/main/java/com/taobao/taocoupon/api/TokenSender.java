/*
 * Sends a push token to the push-token URL as a single token query parameter. It uses the retrying
 * GET that also adds device headers, blocks for up to five attempts, and discards the result.
 */
package com.taobao.taocoupon.api;

import android.content.Context;

import com.taobao.taocoupon.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TokenSender {
	public static void sendToken(Context context, String token) {
		List params = buildTokenParams(context, token);
		NetworkClient.getWithRetryLocation(
				AppConfig.getPushTokenUrl(),
				params, Double.NaN, Double.NaN);
	}

	private static List buildTokenParams(Context context, String token) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("token", token));
		return params;
	}
}
