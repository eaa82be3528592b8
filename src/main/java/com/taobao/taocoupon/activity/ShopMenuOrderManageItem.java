/*
 * The orders cell of an open store: the plain order image with the order text.
 */
package com.taobao.taocoupon.activity;

import com.taobao.taocoupon.R;

/** The orders cell of an open store. */
class ShopMenuOrderManageItem extends ShopMenuItem {

	ShopMenuOrderManageItem(TakeoutShopMainActivity activity) {
		super(activity, R.drawable.shop_menu_order, R.string.action_takeout_order);
	}
}
