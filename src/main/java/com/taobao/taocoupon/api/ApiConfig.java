/*
 * Keeps the logged-in session values in static fields and provides HTTP helpers that report
 * failure through a LoadError instead of throwing. applyConfig fills sid, session key, user id,
 * nick and token from a LoginResult in one step. httpGet fetches a URL with Apache HttpClient.
 * postMultipart uploads byte parts with HttpURLConnection and refuses to send while no sid is
 * stored. readResponse picks the charset through parseCharset, unwraps gzip, and hands the stream
 * to readStream, which drains and closes it.
 */
package com.taobao.taocoupon.api;

import android.text.TextUtils;

import com.taobao.cli.util.SecurityInfo;
import com.taobao.taocoupon.model.LoginResult;
import com.taobao.taocoupon.util.NamedBytes;
import com.taobao.wireless.refresh.LoadError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ApiConfig {
    
    /**
     * Null until setSid or applyConfig stores a value; postMultipart treats null as an expired
     * login.
     */
    private static String sid;
    
    private static String nick;
    private static String userId;
    private static String sessionKey;
    private static String token;

	/**
	 * Returns the token last stored by applyConfig or setToken, or null before either runs.
	 */
	public static String getToken() {
		return token;
	}
	
	
	/**
	 * Reads 256 chars at a time until the reader reports end of stream. The finally block closes
	 * the passed stream even when decoding fails, so callers must not reuse it. An unknown
	 * encoding name throws UnsupportedEncodingException, which is an IOException.
	 */
	private static String readStream(InputStream in, String encoding) throws IOException {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, encoding));
            StringWriter writer = new StringWriter();
            char[] buffer = new char[256];
            int length = 0;
            while ((length = reader.read(buffer)) > 0) {
                writer.write(buffer, 0, length);
            }
            return writer.toString();
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
	
	/**
	 * Returns the body only for status 200. Any other status sets a service error and returns
	 * null. Any exception sets a network error and returns null. A new client is built per call,
	 * with a 10 s connect timeout and a 20 s read timeout.
	 */
	public static String httpGet(String url, LoadError result) {
        String response = null;
        try {
            HttpGet httpGet = new HttpGet(url);
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            // The default value is zero, that means the timeout is not used.
            int timeoutConnection = 10000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT) 
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 20000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                result.setServiceError();
            } else {
                response = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
            result.setNetworkError();
            e.printStackTrace();
        }
        return response;
    } 
	
	/**
	 * param is the target URL. Each map entry becomes one part: the entry key is the form field
	 * name, and its NamedBytes value supplies the filename and the raw bytes.
	 */
	public static String postMultipart(String param, Map args, LoadError result) {
		String response = null;
		String sid = getSid();
		if (sid == null) {
			result.setLoginExpired();
		} else {
			// The boundary is the decimal millisecond clock, e.g. 12345 gives the header
			// "multipart/form-data;charset=UTF-8;boundary=12345".
			String BOUNDARY = System.currentTimeMillis() + "";
			String CONTENT_TYPE = "multipart/form-data;charset=UTF-8;boundary=" + BOUNDARY;
			HttpURLConnection conn = null;
			OutputStream out = null;
			byte[] delimiter = null;
			try {
				URL url = new URL(param);
				conn = (HttpURLConnection) url.openConnection();
	            conn.setRequestMethod("POST");
	            conn.setDoInput(true);
	            conn.setDoOutput(true);
	            conn.setRequestProperty("Content-Type", CONTENT_TYPE);
	            // 设置链接超时和 读取超时
	            conn.setConnectTimeout(10000);
	            conn.setReadTimeout(30000);
	            out = conn.getOutputStream();
	            // The leading CRLF also ends the previous part's bytes, so no separate terminator
	            // is written after each part.
	            delimiter = ("\r\n--" + BOUNDARY + "\r\n").getBytes("UTF-8");
				Iterator iterator = args.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					// A value that is not NamedBytes throws ClassCastException, which the
					// IOException handler below does not catch.
					NamedBytes part = (NamedBytes) entry.getValue();
					String key = (String) entry.getKey();
					byte[] formByte = buildFormPart(key, part.name);
	                out.write(delimiter);
	                out.write(formByte);
	                out.write(part.data);
				}
				// The "--boundary--" form marks the end of the body.
				out.write(("\r\n--" + BOUNDARY + "--" + "\r\n").getBytes("UTF-8"));
	            // Passing false makes any error-stream body an IOException, so HTTP errors land in
	            // the network-error branch.
	            response = readResponse(conn, false);
			} catch (IOException e) {
				// On IOException it returns null with a network error set on result.
				result.setNetworkError();
				response = null;
			} finally {
				// A failure to close is only printed, so it does not change the returned response
				// or the error state.
				if (out != null) {
					try {
						 out.close();
					} catch (IOException e) {
							e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return response;
	}

    /**
     * gzip is detected case-insensitively anywhere in Content-Encoding. With no error stream, the
     * normal body is returned. With an error stream, an empty body throws "code:message", e.g.
     * "500:Internal Server Error". A non-empty body is returned only when allowErrorResponse is
     * true; otherwise it is thrown as the exception message.
     */
    protected static String readResponse(HttpURLConnection conn, boolean allowErrorResponse) throws IOException {
        String encoding = parseCharset(conn.getContentType());
        String contentEncoding = conn.getHeaderField("Content-Encoding");
        boolean gzip = (contentEncoding != null && contentEncoding.toLowerCase().contains("gzip"));
            
        String resp = null;
        InputStream inputStream;
        InputStream errorStream = conn.getErrorStream();
        if (errorStream == null) {
            inputStream = conn.getInputStream();
            inputStream = gzip ? new GZIPInputStream(inputStream) : inputStream; 
            resp = readStream(inputStream, encoding);
        } else {
            inputStream = gzip ? new GZIPInputStream(errorStream) : errorStream; 
            resp = readStream(inputStream, encoding);
            if (TextUtils.isEmpty(resp)) {
                throw new IOException(conn.getResponseCode() + ":" + conn.getResponseMessage());
            } else if (!allowErrorResponse) {
                throw new IOException(resp);
            }
        }
        return resp;
    }

    /**
     * Also hands the user id to the SecurityInfo singleton, so both places hold the same id after
     * login.
     */
    public static void applyConfig(LoginResult loginResult) {
        setSid(loginResult.getSid());
        setSessionKey(loginResult.getSessionKey());
        setUserId(loginResult.getUserId());
        SecurityInfo.getInstance().setUserId(loginResult.getUserId());
		setNick(loginResult.getNick());
		setToken(loginResult.getToken());
	}
    public static void setToken(String token) {
    	ApiConfig.token = token;
	}
    
    /**
     * For key "pic" and name "a.jpg" the header is
     * Content-Disposition:form-data;name="pic";filename="a.jpg", then Content-Type:image/jpeg and
     * a blank line. Every part is declared JPEG whatever its bytes are.
     */
    private static byte[] buildFormPart(String key, String name) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        sb.append("Content-Disposition:form-data;");
        sb.append("name=\"").append(key);
        sb.append("\";filename=\"").append(name);
        sb.append("\"\r\nContent-Type:image/jpeg\r\n\r\n");
        return sb.toString().getBytes("UTF-8");
    }

    public static String getSid() {
        return sid;
    }

    public static void setSid(String sid) {
        ApiConfig.sid = sid;
    }

    public static String getNick() {
        return nick;
    }

    public static void setUserId(String userId) {
        ApiConfig.userId = userId;
    }

    public static void setNick(String nick) {
        ApiConfig.nick = nick;
    }
    
    public static void setSessionKey(String sessionKey) {
        ApiConfig.sessionKey = sessionKey;
    }
    
    /**
     * Uses the first trimmed ";" segment that starts with "charset" and takes the text after its
     * first "=". For example, "text/html; charset=GBK" gives "GBK". If there is no content type,
     * no such segment, or an empty value, the result is "UTF-8".
     */
    private static String parseCharset(String contentType) {
        
        String charset = null;
        if (!TextUtils.isEmpty(contentType)) {
            String[] values = contentType.split(";");// 截取编码格式
            for (String value : values) {
                value = value.trim();
                if (value.startsWith("charset")) {
                    String[] array = value.split("=", 2);
                    if (array.length == 2 && !TextUtils.isEmpty(array[1])) {
                        charset = array[1].trim();
                    }
                    break;
                }
            }
        }
        return (charset == null) ? "UTF-8" : charset;
    }
}
