/*
 * Exit confirmation: the positive button calls LoginActivity.killApp and then ends the process
 * with System.exit(0); any other button only dismisses the dialog.
 */
package com.taobao.taocoupon.activity;

import android.content.DialogInterface;

class LoginExitListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginExitListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                LoginActivity.killApp();
                System.exit(0);
                break;
            default:
                break;
        }
        dialog.dismiss();
    }
}
