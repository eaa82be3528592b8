/*
 * Receives the position of a dragged row that a gesture asked to remove.
 */
package com.taobao.taocoupon.ui;

public interface RemoveListener {
	void onRemove(int which);
}
