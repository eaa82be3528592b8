/*
 * Called while a row is dragged, with its previous and new target positions.
 */
package com.taobao.taocoupon.ui;

public interface DragListener {
	void onDrag(int from, int to);
}
