/*
 * Handles touches on SearchListActivity's search overlay: each touch hides the soft keyboard if it
 * is active and dismisses the search dialog.
 */
package com.taobao.taocoupon.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class TakeoutItemListTouchListener implements View.OnTouchListener {

    final SearchListActivity activity;

    TakeoutItemListTouchListener(SearchListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.inputMethodManager != null && activity.inputMethodManager.isActive()) {
            activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        activity.searchDialog.dismiss();
        // It runs for every motion event, not only taps. Returning true consumes the event, so the
        // view's own touch handling is skipped.
        return true;
    }
}
