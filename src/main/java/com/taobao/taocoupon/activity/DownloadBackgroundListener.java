/*
 * Background button of the download dialog: the dialog closes while the download goes on, and on a
 * forced update the app is also moved to the home screen.
 */
package com.taobao.taocoupon.activity;

import android.content.DialogInterface;

import com.taobao.wireless.download.ShellUtils;

class DownloadBackgroundListener implements DialogInterface.OnClickListener {
    final DownloadCallback handler;

    DownloadBackgroundListener(DownloadCallback callback) {
        this.handler = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (handler.forceUpdate) {
            ShellUtils.moveToHome(handler.activity.activeContext);
        }
    }
}
