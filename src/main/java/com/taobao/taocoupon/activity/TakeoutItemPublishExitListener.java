/*
 * Handles the leave-without-saving dialog of TakeoutItemPublishActivity: negative only dismisses
 * the dialog, and positive dismisses it and finishes the activity.
 */
package com.taobao.taocoupon.activity;

import android.content.DialogInterface;

class TakeoutItemPublishExitListener implements DialogInterface.OnClickListener {

    final TakeoutItemPublishActivity activity;

    TakeoutItemPublishExitListener(TakeoutItemPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Neutral or any other button value falls through with no effect.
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
