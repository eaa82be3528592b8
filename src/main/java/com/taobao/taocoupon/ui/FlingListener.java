/*
 * Ends a TouchInterceptor drag on a fast rightward fling. When the fling is above 1000 pixels per
 * second and ends past two thirds of the overlay's width, it drops the overlay, reports the source
 * row to removeListener and rebuilds the rows.
 */
package com.taobao.taocoupon.ui;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingListener extends GestureDetector.SimpleOnGestureListener {
	final TouchInterceptor interceptor;
	FlingListener(TouchInterceptor interceptor) {
		this.interceptor = interceptor;
	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		
		if (interceptor.dragView != null) {
			if (velocityX > 1000) {
				Rect rect = interceptor.tempRect;
				interceptor.dragView.getDrawingRect(rect);
				if (e2.getX() > rect.right * 2 / 3) {
					interceptor.clearDragView();
					interceptor.removeListener.onRemove(interceptor.sourcePosition);
					interceptor.resetItemLayout(true);
				}
			}
			return true;
		}
		return false;
	}
}
