/*
 * Negative button of the update dialog: on a forced update it acts as exit and finishes the
 * activity; otherwise it records the offered version as ignored, so checkUpdate does not offer
 * that version again.
 */
package com.taobao.taocoupon.activity;

import android.content.DialogInterface;

import com.taobao.taocoupon.prefs.VersionPrefs;

class UpdateLaterListener implements DialogInterface.OnClickListener {
    final BaseUpdateActivity activity;
    private final boolean forceUpdate;

    UpdateLaterListener(BaseUpdateActivity activity, boolean forceUpdate) {
        this.activity = activity;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (forceUpdate) {
            activity.finish();
        } else {
            VersionPrefs.getInstance(activity.activeContext).setIgnoredVersion(
                    activity.updateInfo.getVersion());
        }
    }
}
