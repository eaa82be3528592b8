/*
 * Handles the photo source dialog of TakeoutItemPublishActivity.
 */
package com.taobao.taocoupon.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.taobao.taocoupon.TaoCouponApplication;

class TakeoutItemPublishPhotoListener implements DialogInterface.OnClickListener {

    final TakeoutItemPublishActivity activity;

    TakeoutItemPublishPhotoListener(TakeoutItemPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 0 opens DDCameraActivity with the current picBitmap under extra ds, for request
        // code 1. Any other item launches createPickIntent for request code 4, only when some app
        // resolves it; otherwise nothing happens.
        if (which == 0) {
            Intent intent = new Intent(activity, DDCameraActivity.class);
            intent.putExtra("ds", activity.picBitmap);
            activity.startActivityForResult(intent, 1);
        } else {
            Intent intent = activity.createPickIntent();
            if (TaoCouponApplication.isIntentResolvable(activity, intent)) {
                activity.startActivityForResult(intent, 4);
            }

        }
    }
}
