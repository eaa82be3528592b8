/*
 * Secondary button of TakeoutOrderActivity; a click only asks the activity to show its refuse
 * dialog.
 */
package com.taobao.taocoupon.activity;

import android.view.View;

class TakeoutOrderSecondaryClickListener implements View.OnClickListener {

    final TakeoutOrderActivity activity;

    TakeoutOrderSecondaryClickListener(TakeoutOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showRefuseDialog();
    }
}
