/*
 * The publish cell of an open store: the plain add image with the publish text.
 */
package com.taobao.taocoupon.activity;

import com.taobao.taocoupon.R;

/** The publish cell of an open store. */
class ShopMenuAddItem extends ShopMenuItem {

	ShopMenuAddItem(TakeoutShopMainActivity activity) {
		super(activity, R.drawable.shop_menu_add, R.string.takeout_item_publish_desc);
	}
}
