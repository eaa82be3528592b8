/*
 * The items cell of a closed store: the bg item image with the manage text.
 */
package com.taobao.taocoupon.activity;

import com.taobao.taocoupon.R;

/** The items cell of a closed store. */
class ShopMenuItemManageBgItem extends ShopMenuItem {

	ShopMenuItemManageBgItem(TakeoutShopMainActivity activity) {
		super(activity, R.drawable.shop_menu_item_bg, R.string.takeout_item_manage);
	}
}
