/*
 * Handles the back button of TakeoutItemActivity. With unsaved changes it shows a confirmation
 * dialog whose buttons go to the activity's confirmListener. Otherwise it finishes the activity at
 * once.
 */
package com.taobao.taocoupon.activity;

import android.view.View;

import com.taobao.taocoupon.R;

class TakeoutItemBackClickListener implements View.OnClickListener {

    final TakeoutItemActivity activity;

    TakeoutItemBackClickListener(TakeoutItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.hasUnsavedChanges()) {
            // The negative label comes before the positive one, matching showConfirmDialog's
            // parameter order, and the listener receives whichever button is pressed.
            activity.showConfirmDialog(activity.getString(R.string.dialog_title_text),
                    activity.getString(R.string.dish_item_unsave_hint),
                    activity.getString(R.string.action_negtive),
                    activity.getString(R.string.action_positive),
                    activity.confirmListener);
        } else {
            activity.finish();
        }
    }
}
