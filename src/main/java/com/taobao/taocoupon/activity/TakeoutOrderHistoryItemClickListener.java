/*
 * Handles a tap on one of the refuse reasons listed in TakeoutOrderActivity's popup.
 */
package com.taobao.taocoupon.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taobao.taocoupon.ui.AlertDialogWrapper;

class TakeoutOrderHistoryItemClickListener implements AdapterView.OnItemClickListener {

    final TakeoutOrderActivity activity;

    private final AlertDialogWrapper popupWindow;

    TakeoutOrderHistoryItemClickListener(TakeoutOrderActivity activity, AlertDialogWrapper popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Each row is cast to TextView, and its text is the reason passed to refuseOrder.
        TextView tv = (TextView) arg1;
        String msg = tv.getText().toString();
        // A row with empty text is ignored.
        if (!TextUtils.isEmpty(msg)) {
            // Picking the last entry only closes the dialog
            int len = TakeoutOrderActivity.orderRefuseReasons.size();
            // The match is by text, so any row whose text equals the last entry of
            // orderRefuseReasons also only closes the popup. Other reasons go to refuseOrder, and
            // this listener does not dismiss the popup for them.
            if (TakeoutOrderActivity.orderRefuseReasons.get(len - 1).equals(msg)) {
                popupWindow.dismiss();
            } else {
                activity.refuseOrder(msg);
            }
        }
    }
}
