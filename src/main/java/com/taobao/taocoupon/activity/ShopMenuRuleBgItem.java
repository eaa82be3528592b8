/*
 * The rules cell of a closed store: the bg rule image with the rules text.
 */
package com.taobao.taocoupon.activity;

import com.taobao.taocoupon.R;

/** The takeout rules cell of a closed store. */
class ShopMenuRuleBgItem extends ShopMenuItem {

	ShopMenuRuleBgItem(TakeoutShopMainActivity activity) {
		super(activity, R.drawable.shop_menu_rule_bg, R.string.takeout_menu_rules);
	}
}
