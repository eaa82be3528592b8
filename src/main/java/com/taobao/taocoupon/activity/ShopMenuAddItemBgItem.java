package com.taobao.taocoupon.activity;

import com.taobao.taocoupon.R;

/** The publish cell of a closed store. */
class ShopMenuAddItemBgItem extends ShopMenuItem {

	ShopMenuAddItemBgItem(TakeoutShopMainActivity activity) {
		super(activity, R.drawable.takeout_menu_publish_closed, R.string.takeout_menu_publish);
	}
}
