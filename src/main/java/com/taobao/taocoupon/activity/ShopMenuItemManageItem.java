/*
 * The items cell of an open store: the plain item image with the manage text.
 */
package com.taobao.taocoupon.activity;

import com.taobao.taocoupon.R;

/** The items cell of an open store. */
class ShopMenuItemManageItem extends ShopMenuItem {

	ShopMenuItemManageItem(TakeoutShopMainActivity activity) {
		super(activity, R.drawable.shop_menu_item, R.string.takeout_item_manage);
	}
}
