/*
 * The orders cell of a closed store: the bg order image with the order text.
 */
package com.taobao.taocoupon.activity;

import com.taobao.taocoupon.R;

/** The orders cell of a closed store. */
class ShopMenuOrderBgItem extends ShopMenuItem {

	ShopMenuOrderBgItem(TakeoutShopMainActivity activity) {
		super(activity, R.drawable.shop_menu_order_bg, R.string.action_takeout_order);
	}
}
