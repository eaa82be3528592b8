/*
 * Back on the update dialog finishes the activity when the update is forced; it always returns
 * false, so the dialog's normal back handling still runs.
 */
package com.taobao.taocoupon.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UpdateKeyListener implements DialogInterface.OnKeyListener {
    final BaseUpdateActivity activity;
    private final boolean forceUpdate;

    UpdateKeyListener(BaseUpdateActivity activity, boolean forceUpdate) {
        this.activity = activity;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (forceUpdate) {
                activity.finish();
            }
        }
        return false;
    }
}
