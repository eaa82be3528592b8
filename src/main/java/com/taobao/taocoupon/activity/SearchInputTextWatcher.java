package com.taobao.taocoupon.activity;

/** The item search box: its button's icon follows the text. */
class SearchInputTextWatcher extends SearchIconWatcher {

    SearchInputTextWatcher(TakeoutItemSearchActivity activity) {
        super(activity.searchImage);
    }
}
