/*
 * Called when a dragged row is released, with its source and target positions.
 */
package com.taobao.taocoupon.ui;

public interface DropListener {
	void onDrop(int from, int to);
}
