/*
 * On any editor action, it copies the search field's text into TakeoutItemSearchActivity.keyword
 * and shows the result fragment for it; returning false keeps default handling of the action.
 */
package com.taobao.taocoupon.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class TakeoutItemSearchEditorListener implements TextView.OnEditorActionListener {

    final TakeoutItemSearchActivity activity;

    TakeoutItemSearchEditorListener(TakeoutItemSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.keyword = activity.searchInput.getText().toString();
        activity.showResultFragment(activity.keyword);
        return false;
    }
}
