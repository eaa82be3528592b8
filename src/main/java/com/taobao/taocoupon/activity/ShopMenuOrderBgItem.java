package com.taobao.taocoupon.activity;

import com.taobao.taocoupon.R;

/** The orders cell of a closed store. */
class ShopMenuOrderBgItem extends ShopMenuItem {

	ShopMenuOrderBgItem(TakeoutShopMainActivity activity) {
		super(activity, R.drawable.takeout_menu_orders_closed, R.string.takeout_menu_orders);
	}
}
