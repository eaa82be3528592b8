/*
 * Sends GET or form-encoded POST requests and returns the response body as a string, or null on
 * any failure. requestWithRetry repeats doRequest until it gets a non-null body. doRequest opens
 * the connection and applies configureConnection, then signRequest if asked, then writeForm for
 * POST, and reads the body only on a 2xx status. buildQuery gives one encoding for both GET query
 * strings and POST bodies. In test mode, HTTPS connections first have trustAllCertificates replace
 * the process-wide default SSL socket factory.
 */
package com.taobao.joylabs.joypushservice.http;

import com.taobao.joylabs.joypushservice.config.ApiUrls;
import com.taobao.joylabs.joypushservice.utils.PushLog;
import com.taobao.joylabs.joypushservice.utils.PushSignature;
import com.taobao.locallife.joybaselib.common.StreamUtils;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.CharBuffer;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.NameValuePair;

public class HttpRequester {


    /**
     * A single verifier instance is set on every HTTPS connection opened here. It accepts any host
     * in test mode and otherwise defers to the default verifier.
     */
    static final HostnameVerifier hostnameVerifier = new AllowAllHostnameVerifier();


    /**
     * request a url (GET) or post with retryCount
     */
    public static String requestWithRetry(String urlString, List<NameValuePair> params, boolean usePost, int retryCount, boolean useSign) {
        String backMessages = null;

        int count = 0;
        // A null from doRequest counts as failure and triggers another try, and a retryCount of
        // zero or less sends nothing and returns null. Each failed attempt, the last included, is
        // followed by a 2000 ms pause. So retryCount 3 with every attempt failing means three
        // requests, about six seconds asleep, and null.
        while (count < retryCount) {
            backMessages = doRequest(urlString, params, usePost, useSign);
            if (backMessages != null) {
                break;
            }
            count++;
            try {
                TimeUnit.MILLISECONDS.sleep(2000);
            } catch (InterruptedException e) {
                // An interrupt ends the retries and stays set for the caller to see.
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
        }
        return backMessages;
    }

    /**
     * request a url (GET) or post
     */
    private static String doRequest(String urlString, List<NameValuePair> params, boolean usePost, boolean useSign) {
        InputStreamReader inReader = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url;
            // GET puts the parameters in the query string, while POST keeps the bare URL and sends
            // them in the body through writeForm.
            if (usePost) {
                url = new URL(urlString);
            } else {
                url = buildUrl(urlString, params);
            }

            if (url.getProtocol().toLowerCase(Locale.ENGLISH).equals("https")) {
                // This runs before openConnection because a new HttpsURLConnection takes the
                // default socket factory when it is created, so the test-mode factory must already
                // be installed.
                trustAllCertificates();
                HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
                httpsConnection.setHostnameVerifier(hostnameVerifier);
                urlConnection = httpsConnection;
            } else {
                urlConnection = (HttpURLConnection) url.openConnection();
            }

            urlConnection.setDoOutput(usePost);
            configureConnection(urlConnection);

            // Headers are added before writeForm, because opening the output stream connects and
            // request properties can't be set after that.
            if (useSign) {
                signRequest(urlConnection, params, usePost, urlString);
            }

            if (usePost) {
                writeForm(urlConnection, params);
            }


            CharBuffer buf = CharBuffer.allocate(1024);

            int statusCode = urlConnection.getResponseCode();

            if (statusCode >= 200 && statusCode <= 299) {
                try {
                    // If getInputStream throws FileNotFoundException, the error stream is read
                    // instead. The reader decodes with the platform default charset.
                    inReader = new InputStreamReader(new BufferedInputStream(urlConnection.getInputStream()));
                } catch (FileNotFoundException fne) {
                    inReader = new InputStreamReader(new BufferedInputStream(urlConnection.getErrorStream()));
                }

                StringBuilder receiveMsg = new StringBuilder();
                // read returns -1 at end of stream, which ends the loop. Each chunk of up to 1024
                // chars is flipped for reading, appended, then cleared for the next read.
                while (inReader.read(buf) > 0) {
                    buf.flip();
                    receiveMsg.append(buf.toString());
                    buf.clear();
                }
                // The full body goes through the error log channel even on success.
                logError(receiveMsg.toString());
                return receiveMsg.toString();
            } else {
                logError("the status code is " + statusCode);
                return null;
            }
        } catch (MalformedURLException mue) {
            mue.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamUtils.closeQuietly(inReader);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * build url parameters
     */
    private static String buildQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair param : params) {
            // Pairs with a null name or value are skipped, and only values are URL-encoded while
            // names are appended as given. For example, a=1 and b="x y" give a=1&b=x+y, and an
            // empty list gives an empty string.
            if (param.getName() != null && param.getValue() != null) {
                sb.append(param.getName()).append("=").append(URLEncoder.encode(param.getValue(), "UTF-8")).append("&");
            }
        }
        // drop the trailing "&"
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        logDebug(sb.toString());
        return sb.toString();
    }

    /**
     * build url
     */
    private static URL buildUrl(String url, List<NameValuePair> params) throws MalformedURLException, UnsupportedEncodingException {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url);
        // The "?" is always appended, so empty parameters give a URL ending in "?".
        urlBuilder.append("?");
        urlBuilder.append(buildQuery(params));
        logDebug(urlBuilder.toString());
        return new URL(urlBuilder.toString());
    }

    /**
     * trust all certificates in test mode
     */
    private static void trustAllCertificates() {
        // Outside test mode nothing changes. In test mode the default SSL socket factory is
        // replaced for the whole process, which affects every later HTTPS connection, and a setup
        // failure is only printed.
        if (ApiUrls.isTestMode()) {
            TrustManager[] trustAllCerts = new TrustManager[]{new TrustAllManager()};
            SSLContext sc;
            try {
                sc = SSLContext.getInstance("TLS");
                sc.init(null, trustAllCerts, new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * configure connection
     */
    private static void configureConnection(HttpURLConnection connection) {
        // Asks the server to close after the response, allows 15 s to connect and 20 s per read,
        // and follows redirects within the same protocol.
        connection.setRequestProperty("connection", "close");
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(20000);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("User-agent",
                "Pushlab Rpchelper");
    }

    /**
     * write the post content
     */
    private static void writeForm(HttpURLConnection connection, List<NameValuePair> params) throws IOException {
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        String urlParameters = buildQuery(params);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        out.writeBytes(urlParameters);
        out.flush();
        out.close();
    }

    /**
     * sign the request
     */
    private static void signRequest(HttpURLConnection connection, List<NameValuePair> params, boolean usePost, String urlString) {
        SecureRandom random = new SecureRandom();
        // The nonce is a random 64-bit number in hex with leading zeros dropped, so it can be
        // shorter than 16 digits. The timestamp is Unix time in seconds.
        String nonce = new BigInteger(64, random).toString(16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        connection.addRequestProperty("joyapi-nonce", nonce);
        connection.addRequestProperty("joyapi-ts", timestamp);
        // The signature covers the method, timestamp, nonce, the URL as passed in (for GET,
        // without the query) and the parameter list.
        connection.addRequestProperty("joyapi-signature", PushSignature.getInstance().sign(usePost ? "POST" : "GET", timestamp, nonce, urlString, params));
    }

    /**
     * check the url is reachable
     */
    public static boolean isUrlReachable(String urlString) {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlString);

            if (url.getProtocol().toLowerCase(Locale.ENGLISH).equals("https")) {
                trustAllCertificates();
                HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
                httpsConnection.setHostnameVerifier(hostnameVerifier);
                urlConnection = httpsConnection;
            } else {
                urlConnection = (HttpURLConnection) url.openConnection();
            }

            configureConnection(urlConnection);

            // Opens the connection as doRequest does but sends a plain GET with no parameters. A
            // 2xx status means reachable, and any other status or exception means not.
            int statusCode = urlConnection.getResponseCode();

            if (statusCode >= 200) {
                if (statusCode < 300) {
                    return true;
                }

                return false;
            }

            return false;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    private static void logError(String message) {
        PushLog.error("RpcHelper", message);
    }

    private static void logDebug(String message) {
        PushLog.debug("RpcHelper", message);
    }
}
