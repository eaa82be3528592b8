/*
 * Caches the four views of one grid cell so ShopGridAdapter.getView can skip findViewById when a
 * cell is recycled.
 */
package com.taobao.taocoupon.activity;

import android.widget.ImageView;
import android.widget.TextView;

public class ShopGridViewHolder {
    public ImageView image;
    public TextView text;
    public TextView orderCount;
    public ImageView orderCountIcon;
    final ShopGridAdapter adapter;

    public ShopGridViewHolder(ShopGridAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
