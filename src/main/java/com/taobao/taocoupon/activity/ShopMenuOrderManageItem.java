package com.taobao.taocoupon.activity;

import com.taobao.taocoupon.R;

/** The orders cell of an open store. */
class ShopMenuOrderManageItem extends ShopMenuItem {

	ShopMenuOrderManageItem(TakeoutShopMainActivity activity) {
		super(activity, R.drawable.takeout_menu_orders, R.string.takeout_menu_orders);
	}
}
