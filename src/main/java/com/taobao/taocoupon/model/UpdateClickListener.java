/*
 * The update-now button. At click time it reads the download URL from the current UpdateManager
 * state and starts the download. It passes the forced flag along, so an already downloaded package
 * also finishes the activity after install.
 */
package com.taobao.taocoupon.model;

import android.app.Activity;
import android.content.DialogInterface;

class UpdateClickListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;
    private final Activity activity;
    private final boolean exitOnCancel;

    UpdateClickListener(UpdateManager owner, Activity activity, boolean exitOnCancel) {
        this.owner = owner;
        this.activity = activity;
        this.exitOnCancel = exitOnCancel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = UpdateManager.getUrl();
        owner.startDownload(activity, exitOnCancel, url);
    }
}
