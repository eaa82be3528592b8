/*
 * Handles the back button of TakeoutItemPublishActivity. If there is unsaved input, it asks for
 * confirmation through a dialog wired to exitListener. Otherwise it finishes at once.
 */
package com.taobao.taocoupon.activity;

import android.view.View;

import com.taobao.taocoupon.R;

class TakeoutItemPublishBackClickListener implements View.OnClickListener {

    final TakeoutItemPublishActivity activity;

    TakeoutItemPublishBackClickListener(TakeoutItemPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.hasUnsavedInput()) {
            // Labels go in negative-then-positive order; TakeoutItemPublishExitListener finishes
            // the activity only on the positive button.
            activity.showConfirmDialog(activity.getString(R.string.dialog_title_text),
                    activity.getString(R.string.dish_item_unsave_hint),
                    activity.getString(R.string.action_negtive),
                    activity.getString(R.string.action_positive),
                    activity.exitListener);
        } else {
            activity.finish();
        }
    }
}
