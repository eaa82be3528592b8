/*
 * Cancel button for a TakeoutOrderActivity popup: a click dismisses the AlertDialogWrapper it was
 * constructed with and leaves the order untouched.
 */
package com.taobao.taocoupon.activity;

import android.view.View;

import com.taobao.taocoupon.ui.AlertDialogWrapper;

class TakeoutOrderPopupDismissListener implements View.OnClickListener {

    final TakeoutOrderActivity activity;

    private final AlertDialogWrapper popupWindow;

    TakeoutOrderPopupDismissListener(TakeoutOrderActivity activity, AlertDialogWrapper popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
