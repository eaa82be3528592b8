/*
 * Shows the password field's clear button while the field has focus and hides it when focus
 * leaves, through the activity's showViewById and hideViewById helpers.
 */
package com.taobao.taocoupon.activity;

import android.view.View;

import com.taobao.taocoupon.R;

class LoginPasswordFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    LoginPasswordFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.showViewById(R.id.login_password_clear);
        } else {
            activity.hideViewById(R.id.login_password_clear);
        }
    }
}
