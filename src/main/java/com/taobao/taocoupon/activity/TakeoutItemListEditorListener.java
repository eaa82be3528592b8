/*
 * Starts a search in SearchListActivity on any editor action, whatever its id; returning false
 * also leaves the action to default handling.
 */
package com.taobao.taocoupon.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class TakeoutItemListEditorListener implements TextView.OnEditorActionListener {

    final SearchListActivity activity;

    TakeoutItemListEditorListener(SearchListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.startSearch();
        return false;
    }
}
