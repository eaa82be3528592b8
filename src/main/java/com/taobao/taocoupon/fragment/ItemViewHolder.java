/*
 * Caches the views of one frag_takeout_item row so ItemAdapter can rebind a reused row without
 * looking them up again.
 */
package com.taobao.taocoupon.fragment;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taocoupon.ui.RoundAngleImageView;

public class ItemViewHolder {
	final ItemAdapter adapter;
	public RoundAngleImageView picView;
	public TextView countView;
	public ImageView fiveStarView;
	/**
	 * ItemAdapter makes it unfocusable and tags it with the row's OrderItem on each bind.
	 */
	public Button shelfButton;
	public TextView priceOriView;
	public TextView priceNowView;
	public LinearLayout shelfLayout;
	public TextView titleView;
	
	public ItemViewHolder(ItemAdapter itemAdapter) {
		adapter = itemAdapter;
	}

}
