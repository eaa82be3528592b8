/*
 * Builds a canonical request string and passes its bytes to a native routine that computes the
 * signature. The HTTP method is upper-cased and the URL is URL-encoded. The caller's parameters
 * plus a nonce and a timestamp are sorted, joined as a query and URL-encoded too. The eager
 * singleton registers itself with native code in its constructor, so loading this class also loads
 * the native library through NdkHelper.
 */
package com.taobao.joylabs.joypushservice.utils;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PushSignature {
	private static PushSignature INSTANCE = new PushSignature();

	private PushSignature() {
		NdkHelper.getInstance().registerJNI(this, 0);
	}
	
	public static PushSignature getInstance() {
		return INSTANCE;
	}
	
	private String encodeUrl(String value) {
		String ret = null;
		try {
			// If UTF-8 is reported as unsupported, the exception is swallowed and null is
			// returned.
			ret = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		return ret;
	}
	
	@SuppressLint("DefaultLocale")
	private String buildSignatureBase(String method, String ts, String nonce, String url, 
			List params) {
		StringBuilder ret = new StringBuilder();
		List values = new ArrayList(params.size() + 2);
		Iterator iter = params.iterator();
		while (iter.hasNext()) {
			NameValuePair v = (NameValuePair)iter.next();
			values.add(v);
		}
		
		// The nonce and timestamp are signed like ordinary parameters, so they take part in the
		// sort.
		values.add(new BasicNameValuePair("joyapi-nonce", nonce));
		values.add(new BasicNameValuePair("joyapi-ts", ts));

		ret.append(method.toUpperCase(Locale.ENGLISH)).append("&")
				.append(encodeUrl(url));

		Collections.sort(values, new NameValuePairComparator(this));

		StringBuilder queryValues = new StringBuilder();
		iter = values.iterator();

		while (iter.hasNext()) {
			NameValuePair nv = (NameValuePair)iter.next();
			queryValues.append(nv.getName()).append("=")
					.append(nv.getValue()).append("&");
		}
		// Drops the trailing ampersand; the list always holds at least the two pairs added above,
		// so it is never empty here.
		queryValues.deleteCharAt(queryValues.length() - 1);

		ret.append("&").append(encodeUrl(queryValues.toString()));
		return ret.toString();
	}
	
    private native String calcSig(byte[] data);
    
    public String sign(String method, String ts, String nonce, String url, 
    		List apis) {
    	String base = buildSignatureBase(method, ts, nonce, url, apis);
    	// getBytes uses the platform default charset.
    	return calcSig(base.getBytes());
    }
}
