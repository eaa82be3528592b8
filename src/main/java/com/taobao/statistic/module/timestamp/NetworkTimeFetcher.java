/*
 * Runs on a background thread that fetches a server timestamp over HTTP GET and hands it to the
 * owning TimestampManager. Each pass of the loop sends one request. A 200 response is parsed for
 * data.t and passed to applyTimestamp, and any 200 ends the thread. Other outcomes either retry
 * after a doubling delay or fall back to owner.tryOldTimestamp and stop. Another thread stops the
 * loop through setStopped. On exit the thread shuts down its HTTP connections and clears
 * owner.syncThread, so the manager can start a new fetcher.
 */
package com.taobao.statistic.module.timestamp;

import com.taobao.statistic.StatConfig;
import com.taobao.statistic.dispatch.Logger;
import com.taobao.statistic.net.util.ResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/* package */class NetworkTimeFetcher extends Thread {
    final TimestampManager owner;
    private final String url;
    private HttpParams httpParams = null;
    private HttpClient httpClient = null;
    private HttpGet httpGet = null;
    /**
     * Starting back-off delay in ms. It doubles after each sleep, and any value above 4000 ends
     * the loop, so 4001 means give up now rather than wait. From 1000 a run sleeps 1000, 2000 and
     * 4000 ms, which allows at most four requests.
     */
    private int retryDelay = 1000;
    /**
     * Volatile because setStopped runs on another thread. It is read only at the top of each pass,
     * so a stop takes effect after the current request and sleep finish.
     */
    private volatile boolean stopped = false;

    public NetworkTimeFetcher(TimestampManager owner) {
    	super();
    	this.owner = owner;
        this.url = StatConfig.getTimestampUrl();
        httpParams = new BasicHttpParams();
        // Connect and read both time out after 5000 ms, so a stalled server surfaces as an
        // IOException and takes the give-up path in the catch below.
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 5000);
        httpClient = new DefaultHttpClient(httpParams);

        // One request object is built here and executed again on every pass.
        httpGet = new HttpGet(url);
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public void run() {
        for (;;) {
            if (stopped) {
                break;
            }

            try {
                // A null response, or a status that is neither 200 nor in the switch list below,
                // falls through to the back-off and is retried.
                HttpResponse resp = httpClient.execute(httpGet);
                if (resp != null) {
                    if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        // 获取输入流
                        HttpEntity entity = resp.getEntity();
                        byte[] bodyStream = null;

                        if (entity != null) {
                            InputStream is = entity.getContent();
                            if (is != null) {
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                byte[] tmpStream = new byte[1024];
                                int l;
                                try {
                                    // Reads the whole body into memory in 1024-byte chunks; a read
                                    // error keeps whatever bytes arrived before it.
                                    while ((l = is.read(tmpStream, 0, tmpStream.length)) != -1) {
                                        bos.write(tmpStream, 0, l);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (is != null) {
                                        is.close();
                                    }
                                }

                                // An empty body leaves bodyStream null, so this 200 response ends
                                // the loop without applying anything.
                                if (bos.size() > 0) {
                                    bodyStream = bos.toByteArray();
                                }
                            }
                        }

                        if (bodyStream != null) {
                            String json = new String(bodyStream, 0, bodyStream.length, "UTF-8");
                            Logger.log(1, "GetTimestampResult", json);
                            // The JSON is walked only when ResponseParser.isSuccess accepts the
                            // body; the value is read from data.t as a string and parsed to a
                            // long.
                            if (ResponseParser.isSuccess(json)) {
                                JSONObject root = null;
                                try {
                                    root = new JSONObject(json);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                                if (root != null && root.has("data")) {
                                    JSONObject data = null;
                                    try {
                                        data = root.getJSONObject("data");
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }

                                    if (data != null && data.has("t")) {
                                        // If "t" cannot be read as a whole number, the device time
                                        // is applied as a network timestamp and gets persisted.
                                        long t = System.currentTimeMillis();
                                        try {
                                            t = Long.parseLong(data.getString("t"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        // Passing false lets TimestampManager persist the value as
                                        // the last network time, unless a saved timestamp is
                                        // already in use there.
                                        owner.applyTimestamp(t, false);
                                    }
                                }
                            }
                        }
                        // Every 200 ends the thread, whether or not a timestamp was applied; a bad
                        // body is not retried.
                        break;
                    }
                    // These statuses are treated as final: the saved timestamp is tried, and 4001
                    // makes the check below stop without sleeping.
                    switch (resp.getStatusLine().getStatusCode()) {
                        case HttpStatus.SC_BAD_REQUEST:
                        case HttpStatus.SC_FORBIDDEN:
                        case HttpStatus.SC_REQUEST_TIMEOUT:
                        case HttpStatus.SC_BAD_GATEWAY:
                        case HttpStatus.SC_GATEWAY_TIMEOUT:
                            owner.tryOldTimestamp();
                            retryDelay = 4001;
                            break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                owner.tryOldTimestamp();
                retryDelay = 4001;
            }

            // Example: three plain failures sleep 1000, 2000 and 4000 ms; the fourth failure finds
            // 8000 and falls back to the saved timestamp.
            if (retryDelay <= 4000) {
                try {
                    sleep(retryDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt ends the thread without trying the saved timestamp.
                    break;
                }
                retryDelay <<= 1;
            } else {
                owner.tryOldTimestamp();
                break;
            }
        }

        Logger.log(2, "SyncTimestampThread", "RunDown");
        // Runs on every exit from the loop: stop flag, 200, give-up or interrupt.
        httpClient.getConnectionManager().shutdown();
        // Clearing the owner's reference lets startSyncThread create a fresh fetcher later.
        owner.syncThread = null;
    }
}
