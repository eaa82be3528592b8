/*
 * Primary button of TakeoutOrderActivity; a click only asks the activity to show its accept
 * dialog.
 */
package com.taobao.taocoupon.activity;

import android.view.View;

class TakeoutOrderPrimaryClickListener implements View.OnClickListener {

    final TakeoutOrderActivity activity;

    TakeoutOrderPrimaryClickListener(TakeoutOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAcceptDialog();
    }
}
