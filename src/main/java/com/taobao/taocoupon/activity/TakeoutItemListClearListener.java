/*
 * Clears the search box of SearchListActivity: it hides the soft keyboard if the input method is
 * active, then empties the search text.
 */
package com.taobao.taocoupon.activity;

import android.view.View;

class TakeoutItemListClearListener implements View.OnClickListener {

    final SearchListActivity activity;

    TakeoutItemListClearListener(SearchListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // inputMethodManager is assigned by TakeoutItemListFocusListener when the field gains
        // focus, so it can still be null before that.
        if (activity.inputMethodManager != null && activity.inputMethodManager.isActive()) {
            activity.inputMethodManager.hideSoftInputFromWindow(
                    activity.searchInput.getWindowToken(),
                    0);
        }
        activity.searchInput.setText("");
    }
}
