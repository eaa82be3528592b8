/*
 * Update-now button of the update dialog: it starts the download from the URL in the activity's
 * update info, passing along whether the update is forced.
 */
package com.taobao.taocoupon.activity;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final BaseUpdateActivity activity;
    private final boolean forceUpdate;

    UpdateConfirmListener(BaseUpdateActivity activity, boolean forceUpdate) {
        this.activity = activity;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        activity.startDownload(forceUpdate, activity.updateInfo.getDownloadUrl());
    }
}
