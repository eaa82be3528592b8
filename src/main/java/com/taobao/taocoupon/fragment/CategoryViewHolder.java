/*
 * Holds the name TextView of one category row, kept in the row's tag by CategoryAdapter.
 */
package com.taobao.taocoupon.fragment;

import android.widget.TextView;

public class CategoryViewHolder {
	final CategoryAdapter adapter;
	public TextView nameText;

	public CategoryViewHolder(CategoryAdapter categoryAdapter) {
		adapter = categoryAdapter;
	}

}
