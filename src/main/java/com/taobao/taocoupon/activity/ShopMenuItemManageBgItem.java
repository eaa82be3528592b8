package com.taobao.taocoupon.activity;

import com.taobao.taocoupon.R;

/** The items cell of a closed store. */
class ShopMenuItemManageBgItem extends ShopMenuItem {

	ShopMenuItemManageBgItem(TakeoutShopMainActivity activity) {
		super(activity, R.drawable.takeout_menu_items_closed, R.string.takeout_menu_items);
	}
}
