/*
 * Stores the image resource id under ItemImage and the text, resolved to a string at construction,
 * under ItemText.
 */
package com.taobao.taocoupon.activity;

import java.util.HashMap;

/**
 * One cell of the store menu grid, as ShopGridAdapter reads it: its image and its text.
 */
class ShopMenuItem extends HashMap<String, Object> {

	ShopMenuItem(TakeoutShopMainActivity activity, int image, int text) {
		put("ItemImage", image);
		put("ItemText", activity.getString(text));
	}
}
