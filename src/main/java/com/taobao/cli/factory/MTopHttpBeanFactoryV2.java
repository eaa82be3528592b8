/*
 * Turns calls on an annotated interface into HTTP requests to an MTop gateway. create builds a
 * dynamic proxy whose handler passes every interface call to call. call packs the annotated
 * arguments into JSON, adds the api, version, time, app and device parameters, sends the request
 * and parses the JSON reply. The base URL is read when create runs, so setUrl affects only proxies
 * made after it.
 */
package com.taobao.cli.factory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.taobao.cli.annotation.API;
import com.taobao.cli.annotation.HttpMethodType;
import com.taobao.cli.annotation.MTopParam;
import com.taobao.cli.annotation.MTopTimestampParam;
import com.taobao.cli.annotation.Param;
import com.taobao.cli.annotation.URL;
import com.taobao.cli.annotation.Version;
import com.taobao.cli.invoker.HttpMethod;
import com.taobao.cli.util.DeviceInfo;
import com.taobao.cli.util.SecurityInfo;
import com.taobao.cli.util.TaoLog;
import com.taobao.cli.vo.ApiResponse;

/**
 * Makes an implementation of an annotated MTop interface: each call is one GET to the gateway (a
 * POST with the parameters as a form body where the method's HttpMethodType says POST), whose reply
 * comes back as an ApiResponse, or null when the call fails on the network.
 */
public class MTopHttpBeanFactoryV2 {

	private static final String TAG = "MTopHttpBeanFactoryV2";
	private static final MTopHttpBeanFactoryV2 instance = new MTopHttpBeanFactoryV2();

	private HttpMethod httpMethod = HttpMethod.GET;
	private String url;

	public static MTopHttpBeanFactoryV2 getInstance() {
		return instance;
	}

	public synchronized void setHttpMethod(HttpMethod httpMethod) {
		this.httpMethod = httpMethod;
	}

	public synchronized void setUrl(String url) {
		this.url = url;
	}

	public synchronized Object create(Class clazz) {
		// Copied here so each proxy keeps the URL that was set when it was made.
		final String baseUrl = url;
		return Proxy.newProxyInstance(clazz.getClassLoader(), new Class[] { clazz }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				// Object methods such as toString and hashCode run on the handler itself and never
				// touch the network.
				if (method.getDeclaringClass() == Object.class) {
					return method.invoke(this, args);
				}
				return call(method, args, baseUrl);
			}
		});
	}

	private ApiResponse call(Method method, Object[] args, String baseUrl) {
		URL urlAnnotation = method.getAnnotation(URL.class);
		MTopParam mtopParam = method.getAnnotation(MTopParam.class);
		HttpMethodType methodType = method.getAnnotation(HttpMethodType.class);
		// Any other value, or no annotation, means GET.
		boolean post = methodType != null && "POST".equalsIgnoreCase(methodType.value());
		// A method's own URL annotation wins over the factory URL.
		String target = urlAnnotation != null ? urlAnnotation.value() : baseUrl;

		JSONObject data = new JSONObject();
		// Seconds, not milliseconds: 1700000000123 ms becomes "1700000000".
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		Annotation[][] annotations = method.getParameterAnnotations();
		try {
			for (int i = 0; i < annotations.length; i++) {
				for (Annotation annotation : annotations[i]) {
					if (annotation instanceof Param) {
						// args lines up with the parameter annotations by index; a null argument
						// is kept as JSON null, so its key still appears.
						data.put(((Param) annotation).value(), args[i] == null ? JSONObject.NULL : args[i]);
					} else if (annotation instanceof MTopTimestampParam && args[i] != null) {
						// A non-null timestamp argument replaces the clock value, and a null one
						// keeps it.
						timestamp = args[i].toString();
					}
				}
			}
		} catch (JSONException e) {
			// put throws for values JSON can't hold, such as a non-finite double; the call then
			// returns null without sending anything.
			TaoLog.error(TAG, e.toString());
			return null;
		}

		SecurityInfo security = SecurityInfo.getInstance();
		StringBuilder query = new StringBuilder();
		// Every called method must carry API and Version, or getAnnotation returns null and
		// value() throws.
		append(query, "api", method.getAnnotation(API.class).value());
		append(query, "v", method.getAnnotation(Version.class).value());
		append(query, mtopParam != null ? mtopParam.value() : "data", data.toString());
		append(query, "t", timestamp);
		// append skips null values, so an unset app key, ttid or device id is left out of the
		// request.
		append(query, "appKey", security.getAppKey());
		append(query, "ttid", security.getTtid());
		append(query, "imei", DeviceInfo.imei);
		append(query, "imsi", DeviceInfo.imsi);

		HttpURLConnection connection = null;
		try {
			String address = post ? target : target + (target.indexOf('?') < 0 ? '?' : '&') + query;
			TaoLog.debug(TAG, (post ? "POST " : "GET ") + address);
			connection = (HttpURLConnection) new java.net.URL(address).openConnection();
			// A connect or read timeout surfaces as an IOException, so the call returns null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			// getInputStream throws IOException on an HTTP error status, so such replies also give
			// null.
			return parse(read(connection.getInputStream()));
		} catch (IOException e) {
			TaoLog.error(TAG, e.toString());
			return null;
		} catch (JSONException e) {
			TaoLog.error(TAG, e.toString());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * A missing "ret" gives an empty list, and a missing or non-object "data" gives null; a body
	 * that isn't a JSON object throws.
	 */
	private static ApiResponse parse(String body) throws JSONException {
		JSONObject reply = new JSONObject(body);
		List<String> ret = new ArrayList<String>();
		JSONArray codes = reply.optJSONArray("ret");
		for (int i = 0; codes != null && i < codes.length(); i++) {
			ret.add(codes.getString(i));
		}
		return new ApiResponse(ret, reply.optJSONObject("data"));
	}

	private static void append(StringBuilder query, String name, String value) {
		// A null value adds nothing, not even its name.
		if (value == null) {
			return;
		}
		try {
			// No "&" before the first pair: "api=a", then "&v=1.0". Values are form-encoded, so a
			// space becomes "+" and "{" becomes "%7B".
			query.append(query.length() == 0 ? "" : "&").append(name).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// With a non-empty buffer a blocking read returns at least one byte or -1, so the loop
			// ends only at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// Closed even when reading fails.
			in.close();
		}
	}
}
