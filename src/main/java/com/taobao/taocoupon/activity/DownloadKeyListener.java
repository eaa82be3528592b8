/*
 * Back on the download dialog cancels the download and returns true, so the dialog's own back
 * handling does not run; other keys return false and pass through.
 */
package com.taobao.taocoupon.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DownloadKeyListener implements DialogInterface.OnKeyListener {
    final DownloadCallback handler;

    DownloadKeyListener(DownloadCallback callback) {
        this.handler = callback;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.cancelDownload();
            result = true;
        }
        return result;
    }
}
