/*
 * The publish cell of a closed store: the bg add image with the same text.
 */
package com.taobao.taocoupon.activity;

import com.taobao.taocoupon.R;

/** The publish cell of a closed store. */
class ShopMenuAddItemBgItem extends ShopMenuItem {

	ShopMenuAddItemBgItem(TakeoutShopMainActivity activity) {
		super(activity, R.drawable.shop_menu_add_bg, R.string.takeout_item_publish_desc);
	}
}
