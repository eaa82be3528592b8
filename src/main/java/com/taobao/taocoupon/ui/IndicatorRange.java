/*
 * Holds a start and end value together with the ProgressIndicatorView they belong to.
 */
package com.taobao.taocoupon.ui;

class IndicatorRange {
	final ProgressIndicatorView view;
	int start;
	int end;
	
	IndicatorRange(ProgressIndicatorView view, int start, int end) {
		this.view = view;
		this.start = start;
		this.end = end;
	}

	int getStart() {
		return start;
	}

	int getEnd() {
		return end;
	}
	
}
