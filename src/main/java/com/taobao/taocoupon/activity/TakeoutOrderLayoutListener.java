package com.taobao.taocoupon.activity;

import android.view.View;
import android.view.ViewTreeObserver;

class TakeoutOrderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final TakeoutOrderActivity activity;

    TakeoutOrderLayoutListener(TakeoutOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Global layout fires on every layout pass. The isLoaded flag lets only the first pass run,
        // and nothing here resets it.
        if (!activity.isLoaded) {
            activity.isLoaded = true;
            // The spacer added at the end of infoLayout is as tall as buttonsLayout. For example,
            // a 120 px button bar gives a 120 px spacer.
            int offset = activity.buttonsLayout.getHeight();
            View padding = new View(activity);
            padding.setMinimumHeight(offset);
            activity.infoLayout.addView(padding);
        }
    }
}
