/*
 * Handles the unsaved-changes dialog of TakeoutItemActivity: the negative button only closes the
 * dialog, and the positive button closes it and finishes the activity without saving.
 */
package com.taobao.taocoupon.activity;

import android.content.DialogInterface;

class TakeoutItemExitListener implements DialogInterface.OnClickListener {

    final TakeoutItemActivity activity;

    TakeoutItemExitListener(TakeoutItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button value, such as neutral, matches no case and does nothing.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                dialog.dismiss();
                activity.finish();
                break;
        }
    }
}
