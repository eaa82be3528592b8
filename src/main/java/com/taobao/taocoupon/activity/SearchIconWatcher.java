/*
 * Swaps the button's image after each edit: the search drawable for one or more characters, the
 * cancel drawable for none. The icon therefore always follows the box's current text, whatever set
 * that text.
 */
package com.taobao.taocoupon.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.taobao.taocoupon.R;

/**
 * Shows the search icon on a search box's button while the box holds text, and the cancel icon
 * that the clear handlers set while it is empty.
 */
class SearchIconWatcher implements TextWatcher {

    final ImageView button;

    SearchIconWatcher(ImageView button) {
        this.button = button;
    }

    @Override
    public void afterTextChanged(Editable s) {
        button.setImageResource(s.length() > 0 ? R.drawable.search_button_search : R.drawable.search_button_cancel);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
