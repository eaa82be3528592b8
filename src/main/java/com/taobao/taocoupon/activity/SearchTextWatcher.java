package com.taobao.taocoupon.activity;

/** The item list's search box: its button's icon follows the text. */
class SearchTextWatcher extends SearchIconWatcher {

    SearchTextWatcher(TakeoutItemListActivity activity) {
        super(activity.searchImage);
    }
}
