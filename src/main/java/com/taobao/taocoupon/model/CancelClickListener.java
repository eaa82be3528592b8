/*
 * Negative button of the download dialog; it delegates to DownloadDialog.cancelDownload, which
 * cancels the download and, when forced, finishes the activity.
 */
package com.taobao.taocoupon.model;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final DownloadDialog owner;

    CancelClickListener(DownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.cancelDownload();
    }
}
