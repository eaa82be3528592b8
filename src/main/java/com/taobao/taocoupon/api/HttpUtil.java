/*
 * Posts URL-encoded form parameters with Apache HttpClient. postSync blocks and returns the body
 * text. postAsync hands a PostRequest to PostTask, which calls postSync on a worker thread and
 * reports to the callback on the main thread. A new client is built for each request, with a
 * 15-second connect timeout and a 20-second read timeout.
 */
package com.taobao.taocoupon.api;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络公共操作类
 * 
 */
public class HttpUtil {

	private static int connectTimeout = 15000;
	private static int socketTimeout = 20000;

	private static HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		HttpConnectionParams.setSoTimeout(params, socketTimeout);
		return new DefaultHttpClient(params);
	}
	
	private static HttpPost createHttpPost(String url) {
		return new HttpPost(url);
	}
	
	/**
	 * 采用POST异步方式请求数据，通过返回值的回调通知结果
	 */
	public static void postAsync(List params, ResultCallback callback, String url) {
		new PostTask().execute(new PostRequest(params, callback, url));
	}
	
	/**
	 * 采用POST同步方式请求数据
	 */
	static String postSync(List params, ResultCallback callback, String url) {
		String responseText = null;
		try {
			HttpPost post = createHttpPost(url);
			// Parameters go in the request body as UTF-8 form fields, not in the URL.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			
			HttpClient httpclient = createHttpClient();
			HttpResponse response = httpclient.execute(post);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = response.getEntity();
				
				// read response text
				responseText = EntityUtils.toString(resEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return responseText;
	}
}
