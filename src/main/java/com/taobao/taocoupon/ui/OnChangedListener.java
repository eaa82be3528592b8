/*
 * Receives a switch's new checked state whenever a touch release changes it.
 */
package com.taobao.taocoupon.ui;

public interface OnChangedListener {
	void onChanged(boolean checkState);
}
