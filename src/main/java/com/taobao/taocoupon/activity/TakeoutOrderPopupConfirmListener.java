/*
 * Confirm button of the accept-order popup: it calls acceptOrder on TakeoutOrderActivity, then
 * dismisses the AlertDialogWrapper it was built with.
 */
package com.taobao.taocoupon.activity;

import android.view.View;

import com.taobao.taocoupon.ui.AlertDialogWrapper;

class TakeoutOrderPopupConfirmListener implements View.OnClickListener {

    final TakeoutOrderActivity activity;

    private final AlertDialogWrapper popupWindow;

    TakeoutOrderPopupConfirmListener(TakeoutOrderActivity activity, AlertDialogWrapper popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        activity.acceptOrder();
        popupWindow.dismiss();
    }
}
