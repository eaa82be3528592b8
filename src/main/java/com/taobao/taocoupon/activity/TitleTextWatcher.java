package com.taobao.taocoupon.activity;

/** The item title: its clear button shows while it holds text. */
class TitleTextWatcher extends ClearButtonWatcher {

    TitleTextWatcher(TakeoutItemActivity activity) {
        super(activity.clearTitleLayout);
    }
}
