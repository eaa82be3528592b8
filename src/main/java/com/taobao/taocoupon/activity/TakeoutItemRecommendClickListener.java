/*
 * Forces TakeoutItemActivity's recommend switch to off and shows the
 * takeout_item_cannot_recommend_in_warehouse message as a short toast.
 */
package com.taobao.taocoupon.activity;

import android.view.View;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.util.ToastUtil;

class TakeoutItemRecommendClickListener implements View.OnClickListener {

    final TakeoutItemActivity activity;

    TakeoutItemRecommendClickListener(TakeoutItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.recommendOffButton.setChecked(true);
        ToastUtil.show(activity,
                activity.getString(R.string.takeout_item_cannot_recommend_in_warehouse), false);
    }
}
