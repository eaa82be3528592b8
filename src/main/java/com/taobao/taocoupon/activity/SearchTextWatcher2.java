package com.taobao.taocoupon.activity;

/** The order list's search box: its button's icon follows the text. */
class SearchTextWatcher2 extends SearchIconWatcher {

    SearchTextWatcher2(TakeoutOrderListActivity activity) {
        super(activity.searchImgButton);
    }
}
