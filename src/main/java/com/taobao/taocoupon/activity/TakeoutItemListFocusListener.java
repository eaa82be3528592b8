/*
 * When the search field gains focus, it fetches the input method service and stores it on
 * SearchListActivity for the clear and touch listeners to reuse, then forces the soft keyboard
 * open. Losing focus does nothing.
 */
package com.taobao.taocoupon.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class TakeoutItemListFocusListener implements View.OnFocusChangeListener {

    final SearchListActivity activity;

    TakeoutItemListFocusListener(SearchListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            activity.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
}
