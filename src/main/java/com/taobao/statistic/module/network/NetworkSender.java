/*
 * Makes one blocking upload per send call and judges success by HTTP 200 plus ResponseParser.
 * Whatever happens, one record is stored in the upload store, and lastSend links consecutive calls
 * so each record carries the gap since the previous send.
 */
package com.taobao.statistic.module.network;

import com.taobao.statistic.StatConfig;
import com.taobao.statistic.dispatch.Logger;
import com.taobao.statistic.dispatch.StorageManager;
import com.taobao.statistic.module.upload.UploadRecorder;
import com.taobao.statistic.net.util.ResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;

/**
 * Sends an encoded buffer to StatConfig's upload URL: a POST whose query carries the default
 * parameters, the type and the payload ("content"). The gateway's ret tells whether it was taken.
 * Each result (size, time, time since the last, taken or not) is kept for UploadRecorder to report.
 */
public class NetworkSender {
    private final StorageManager storage;
    /**
     * 0 until the first send finishes; after that, the time the latest send finished.
     */
    private long lastSend = 0L;

    public NetworkSender(StorageManager storage) {
        this.storage = storage;
    }

    public void send(int type, String payload) {
        long start = System.currentTimeMillis();
        boolean taken = false;
        try {
            StringBuilder query = new StringBuilder();
            for (String param : StatConfig.defaultParams) {
                // Default parameters are appended unencoded.
                query.append(param).append("&");
            }
            // The payload travels in the URL; nothing is written to the request body.
            query.append("type=").append(type).append("&content=").append(URLEncoder.encode(payload, "UTF-8"));
            HttpURLConnection conn = (HttpURLConnection) new URL(StatConfig.getApiUrl() + "?" + query).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
            }
            in.close();
            taken = conn.getResponseCode() == HttpURLConnection.HTTP_OK && ResponseParser.isSuccess(body.toString("UTF-8"));
        } catch (Exception e) {
            Logger.logError(1, "Upload", String.valueOf(e));
        }
        long now = System.currentTimeMillis();
        Logger.log(1, "Upload", "Type:" + type + " Size:" + payload.length() + " Taken:" + taken);
        // Size is the payload's char count before encoding. A send starting 30000 ms after the
        // previous one finished and taking 400 ms records 400 and 30000; the first send records 0
        // for the gap.
        UploadRecorder.cacheRecords(storage.getUploadStatus(), new JSONArray().put(UploadRecorder.createRecord(
                payload.length(), now - start, lastSend == 0L ? 0L : start - lastSend, taken, false)));
        lastSend = now;
    }
}
