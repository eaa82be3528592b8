/*
 * Keeps a clear button's visibility in step with its field after each edit. One or more characters
 * make it VISIBLE; none make it GONE, so the button also gives up its layout space.
 */
package com.taobao.taocoupon.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows a field's clear button while the field holds text, and hides it while it is empty.
 */
class ClearButtonWatcher implements TextWatcher {

    final View clearButton;

    ClearButtonWatcher(View clearButton) {
        this.clearButton = clearButton;
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
