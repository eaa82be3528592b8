/*
 * Handles the photo source dialog of TakeoutItemActivity.
 */
package com.taobao.taocoupon.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.taobao.taocoupon.TaoCouponApplication;

class TakeoutItemPhotoDialogListener implements DialogInterface.OnClickListener {

    final TakeoutItemActivity activity;

    TakeoutItemPhotoDialogListener(TakeoutItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 0 opens DDCameraActivity with the current pickedImage under extra ds, for request
        // code 1. Any other item launches buildCropIntent for request code 4, but only if some app
        // resolves it; otherwise the click does nothing.
        if (which == 0) {
            Intent intent = new Intent(activity, DDCameraActivity.class);
            intent.putExtra("ds", activity.pickedImage);
            activity.startActivityForResult(intent, 1);
        } else {
            Intent intent = activity.buildCropIntent();
            if (TaoCouponApplication.isIntentResolvable(activity, intent)) {
                activity.startActivityForResult(intent, 4);
            }

        }
    }
}
