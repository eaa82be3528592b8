/*
 * Shows the contact field's clear button while the field has focus and hides it when focus leaves,
 * through the activity's showViewById and hideViewById helpers.
 */
package com.taobao.taocoupon.activity;

import android.view.View;

import com.taobao.taocoupon.R;

class FeedbackFocusListener implements View.OnFocusChangeListener {
    final FeedbackActivity activity;

    FeedbackFocusListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.showViewById(R.id.feedback_contact_clear);
        } else {
            activity.hideViewById(R.id.feedback_contact_clear);
        }
    }
}
