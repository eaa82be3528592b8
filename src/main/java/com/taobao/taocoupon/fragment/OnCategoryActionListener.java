/*
 * Callbacks from TakeoutCategoryFragment: a tapped category row, and on each resume the toc
 * category passed at creation, which may be null.
 */
package com.taobao.taocoupon.fragment;

import com.taobao.taocoupon.model.CouponList;

public interface OnCategoryActionListener {
	public void onCategorySelected(CouponList clist);
	public void onCategoryUpdated(CouponList clist);
}
