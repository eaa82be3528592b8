/*
 * Owns three StatusRecorder stores, each named by a fixed prefix plus resId, so different resId
 * values get separate files. Callers fetch a store and put into it, then rely on release to write
 * all three.
 */
package com.taobao.statistic.dispatch;

import android.content.Context;

import com.taobao.statistic.dispatch.store.StatusRecorder;

/**
 * The library's stores on the device: the app status and buffer ("APP_STATUS", "D_START",
 * "TSBuffer", "R_IDX"), the upload results ("6003S", "P_IDX") and the server time
 * ("LastTimestamp", "Mistiming", "Date").
 */
public class StorageManager {
    private StatusRecorder status;
    private StatusRecorder uploadStatus;
    private StatusRecorder timestampStatus;

    public StorageManager(Context context, String resId, String configDir) {
        // A resId of "1" gives the file name "usertrack_status1".
        this.status = new StatusRecorder(context, "usertrack_status" + resId);
        this.uploadStatus = new StatusRecorder(context, "usertrack_upload" + resId);
        this.timestampStatus = new StatusRecorder(context, "usertrack_timestamp" + resId);
    }

    public StatusRecorder getStatusRecorder() {
        return status;
    }

    public StatusRecorder getUploadStatus() {
        return uploadStatus;
    }

    public StatusRecorder getTimestampStatus() {
        return timestampStatus;
    }

    /** Writes what is still pending in each store. */
    public void release() {
        // Each commit writes only that store's pending editor; a store with no puts since its last
        // commit does nothing.
        status.commit();
        uploadStatus.commit();
        timestampStatus.commit();
    }
}
