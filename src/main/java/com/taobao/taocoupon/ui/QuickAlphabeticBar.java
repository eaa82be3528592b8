/*
 * A View built from layout attributes; overlayView has package access so other classes of the
 * package can set and read it.
 */
package com.taobao.taocoupon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A side bar for quick scrolling by letter; ShowBarRunnable and HideBarRunnable show and hide its
 * overlayView, the view that names the current letter.
 */
public class QuickAlphabeticBar extends View {
	View overlayView;

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
