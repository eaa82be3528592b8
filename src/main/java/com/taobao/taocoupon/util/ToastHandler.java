/*
 * Handles toast messages on the looper thread that ToastThread starts. what 2 cancels ToastUtil's
 * shared custom toast, and what 1 cancels it and shows a new one with text from msg.obj. It reads
 * and replaces ToastUtil's static fields, which it shares with the threads that send these
 * messages.
 */
package com.taobao.taocoupon.util;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taocoupon.R;

class ToastHandler extends Handler {
    final ToastThread thread;

    ToastHandler(ToastThread that) {
        super();
        this.thread = that;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
			if (ToastUtil.customToast != null) {
				ToastUtil.customToast.cancel();
			}
            break;
        case 1:
			if (ToastUtil.customToast != null) {
				ToastUtil.customToast.cancel();
			}
			// The single toastView inflated by ToastUtil.init is reused for every toast, and its
			// text is overwritten each time.
			ToastUtil.customToast = new Toast(ToastUtil.appContext);
			if (ToastUtil.toastView != null) {
                    ToastUtil.customToast.setView(ToastUtil.toastView);
                    TextView toastTextView = (TextView) ToastUtil.toastView.findViewById(R.id.toast_text);
                    if (toastTextView != null) {
                        // msg.obj must be a String for this cast.
                        toastTextView.setText((String)msg.obj);
                    }
            }
			ToastUtil.customToast.show();
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
