/*
 * Cancel or exit button of the download dialog; it delegates to DownloadCallback.cancelDownload,
 * which also finishes the activity on a forced update.
 */
package com.taobao.taocoupon.activity;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {
    final DownloadCallback handler;

    DownloadCancelListener(DownloadCallback callback) {
        this.handler = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancelDownload();
    }
}
