/*
 * Sends the keyboard's editor action through the activity's onClick with the search button, so
 * both paths search in the same way. Returning false leaves the event unconsumed.
 */
package com.taobao.taocoupon.activity;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The order search box's editor action does what the search button does.
 */
class OrderSearchEditorListener implements TextView.OnEditorActionListener {

    final TakeoutOrderSearchActivity activity;

    OrderSearchEditorListener(TakeoutOrderSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.onClick(activity.searchImgButton);
        return false;
    }
}
