package com.taobao.taocoupon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A side bar for quick scrolling by letter. While it is touched it shows overlayView (the view
 * that names the current letter), and hides it a moment after the touch ends.
 */
public class QuickAlphabeticBar extends View {
	View overlayView;

	public QuickAlphabeticBar(Context context) {
		super(context);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOverlayView(View overlayView) {
		this.overlayView = overlayView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			post(new ShowBarRunnable(this));
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			postDelayed(new HideBarRunnable(this), 1000);
		}
		return true;
	}
}
