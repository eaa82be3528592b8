package com.taobao.taocoupon.activity;

import com.taobao.taocoupon.R;

/** The publish cell of an open store. */
class ShopMenuAddItem extends ShopMenuItem {

	ShopMenuAddItem(TakeoutShopMainActivity activity) {
		super(activity, R.drawable.takeout_menu_publish, R.string.takeout_menu_publish);
	}
}
