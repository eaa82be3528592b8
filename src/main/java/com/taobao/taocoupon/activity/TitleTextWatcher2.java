package com.taobao.taocoupon.activity;

/** The new item's title: its clear button shows while it holds text. */
class TitleTextWatcher2 extends ClearButtonWatcher {

    TitleTextWatcher2(TakeoutItemPublishActivity activity) {
        super(activity.clearTitleLayout);
    }
}
