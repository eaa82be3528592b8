package com.taobao.taocoupon.activity;

/** The order search box: its button's icon follows the text. */
class TakeoutOrderSearchTextWatcher extends SearchIconWatcher {

    TakeoutOrderSearchTextWatcher(TakeoutOrderSearchActivity activity) {
        super(activity.searchImgButton);
    }
}
