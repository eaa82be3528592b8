/*
 * The rules cell of an open store: the plain rule image with the rules text.
 */
package com.taobao.taocoupon.activity;

import com.taobao.taocoupon.R;

/** The takeout rules cell of an open store. */
class ShopMenuRuleItem extends ShopMenuItem {

	ShopMenuRuleItem(TakeoutShopMainActivity activity) {
		super(activity, R.drawable.shop_menu_rule, R.string.takeout_menu_rules);
	}
}
