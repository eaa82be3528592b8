/*
 * Closes SearchListActivity's search dialog and then calls startSearch, in that order.
 */
package com.taobao.taocoupon.activity;

import android.view.View;

class TakeoutItemListDismissListener implements View.OnClickListener {

    final SearchListActivity activity;

    TakeoutItemListDismissListener(SearchListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchDialog.dismiss();
        activity.startSearch();
    }
}
