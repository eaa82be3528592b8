/*
 * Performs HTTP or HTTPS GET requests with HttpURLConnection and returns the response body as
 * text. buildUrl URL-encodes the parameters into the query string. When header mode is on,
 * addHeaders copies device, network, app and session values from RequestParams into request
 * headers. The two retry wrappers call get up to five times, sleep two seconds after each null
 * result, and return null if every attempt fails.
 */
package com.taobao.taocoupon.api;

import android.content.Context;

import com.taobao.joylabs.joypushservice.utils.DeviceIdHelper;
import com.taobao.locallife.joybaselib.common.StreamUtils;
import com.taobao.taocoupon.AppConfig;
import com.taobao.wireless.util.DeviceInfo;
import com.taobao.wireless.util.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.Buffer;
import java.nio.CharBuffer;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;

public class NetworkClient {
	
	/**
	 * The sleep also follows the fifth failure, so a full failure costs five 2-second sleeps,
	 * about 10 seconds, on top of each request's timeouts. An interrupt during a sleep is printed
	 * and the loop goes on.
	 */
	public static String getWithRetry(String baseUrl, List params) {
		String value = null;
		for (int i = 0; i < 5; i++) {
			value = get(baseUrl, params);
			if (value == null) {
				try {
					TimeUnit.MILLISECONDS.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				return value;
			}
		}
		return null;
	}

	/**
	 * Same retry rule as getWithRetry, but useLocation is true, so every attempt carries the
	 * RequestParams headers.
	 */
	public static String getWithRetryLocation(String baseUrl, List params, double x, double y) {
		String value = null;
		for (int i = 0; i < 5; i++) {
			value = get(baseUrl, params, true, x, y);
			if (value == null) {
				try {
					TimeUnit.MILLISECONDS.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				return value;
			}
		}
		return null;
	}

	public static String get(String baseUrl, List params, boolean useLocation, double x, double y) {
		InputStreamReader input = null;
		try {
			URL url = buildUrl(baseUrl, params);
			HttpURLConnection connection = null;
			if (url.getProtocol().toLowerCase(Locale.ENGLISH).equals("https")) {
				connection = (HttpsURLConnection) url.openConnection();
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}
			
			if (useLocation) {
				addHeaders(connection, x, y);
			}
			// The connect timeout is 150000 ms (150 s) and the read timeout is 200000 ms (200 s).
			// The connection: close header asks the server not to keep the socket open.
			connection.setRequestProperty("connection", "close");
			connection.setConnectTimeout(150000);
			connection.setReadTimeout(200000);
			CharBuffer buffer = CharBuffer.allocate(1024);
			try {
				// HttpURLConnection throws FileNotFoundException for statuses such as 404. The
				// error body is then read and returned like a normal body, so the caller gets
				// non-null text and retries stop.
				input = new InputStreamReader(new BufferedInputStream(connection.getInputStream()));
			} catch (FileNotFoundException e) {
				input = new InputStreamReader(new BufferedInputStream(connection.getErrorStream()));
			}
			StringBuilder builder = new StringBuilder();
			// Each pass reads up to 1024 chars. flip exposes the chars just read, toString copies
			// them, and clear resets the buffer for the next read. The loop ends when read returns
			// -1 at end of stream.
			while (input.read(buffer) > 0) {
				((Buffer) buffer).flip();
				builder.append(buffer.toString());
				((Buffer) buffer).clear();
			}
			logMessage(builder.toString());
			return builder.toString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeQuietly(input);
		}
		
		return null;
	}
	
	private static void logMessage(String message) {
	}
	
	/**
	 * Each pair from toParams becomes a header, with null values sent as empty strings. The
	 * name=value& string built alongside only goes to logMessage.
	 */
	private static void addHeaders(HttpURLConnection connection, double x, double y) {
		RequestParams params = new RequestParams();
		Context context = AppConfig.getContext();
		params.setDeviceId(DeviceIdHelper.getDeviceId(context))
				.setDeviceName(DeviceInfo.deviceModel)
				.setNetStatus(NetworkUtil.getNetworkType(context))
				.setOsVersion(DeviceInfo.osVersion)
				.setPlatform("Android")
				.setTtid(AppConfig.getAppVersion())
				.setUseCity(DeviceInfo.cityId)
				.setUserId(ApiConfig.getToken())
				.setSid(ApiConfig.getSid());
		
		List allParams = params.toParams();
		StringBuffer sb = new StringBuffer();
		for (Object pair : allParams) {
			NameValuePair headerPair = (NameValuePair) pair;
			connection.addRequestProperty(headerPair.getName(), headerPair.getValue());
			sb.append(headerPair.getName()).append("=").append(headerPair.getValue()).append("&");
		}
		logMessage(sb.toString());
	}
	
	public static String get(String baseUrl, List params) {
		// Passes NaN coordinates with useLocation false, so no extra headers are added.
		return get(baseUrl, params, false, Double.NaN, Double.NaN);
	}
	
	private static URL buildUrl(String baseUrl, List params)
			throws MalformedURLException, UnsupportedEncodingException {
		// Null params keeps the base URL as it is. Pairs with a null name or value are skipped,
		// and names are not encoded.
		if (params != null) {
			StringBuilder buf = new StringBuilder();
			buf.append(baseUrl);
			buf.append("?");
			for (Object pair : params) {
				NameValuePair kvPair = (NameValuePair) pair;
				if (kvPair.getName() != null && kvPair.getValue() != null) {
					buf.append(kvPair.getName()).append("=").append(URLEncoder.encode(kvPair.getValue(), "UTF-8")).append("&");
				}
			}
			// Removes the trailing '&', or the '?' when nothing was added, so an empty list gives
			// the bare base URL. For example, the pair token = "a b" gives base?token=a+b.
			buf.deleteCharAt(buf.length() - 1);
			logMessage(buf.toString());
			return new URL(buf.toString());
		} else {
			return new URL(baseUrl);
		}
	}
}
