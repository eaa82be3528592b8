/*
 * Holds the search dialog, its input field and the input method manager for subclasses and
 * same-package listeners. Each subclass supplies startSearch, which runs the search.
 */
package com.taobao.taocoupon.activity;

import android.app.Dialog;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * A tabbed list screen with a search dialog: what the TakeoutItemList* search listeners act on,
 * for the item list and the order list alike.
 */
public abstract class SearchListActivity extends BaseActivity {

    Dialog searchDialog;
    EditText searchInput;
    protected InputMethodManager inputMethodManager;

    public abstract void startSearch();
}
