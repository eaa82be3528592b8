/*
 * Handles keyboard actions in the item editor: Go, Next and Done each submit the item and then
 * hide the soft keyboard.
 */
package com.taobao.taocoupon.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class TakeoutItemEditorActionListener implements TextView.OnEditorActionListener {

    final TakeoutItemActivity activity;

    TakeoutItemEditorActionListener(TakeoutItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_DONE:
                activity.submitItem();
                activity.hideKeyboard();
                handled = true;
                break;
        }
        // Returning false for any other action id leaves it to the framework's default handling;
        // true marks the three actions as consumed.
        return handled;
    }
}
