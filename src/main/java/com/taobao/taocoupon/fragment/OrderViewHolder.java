/*
 * Caches the five views of one order row, found once when the row is inflated and reused by
 * OrderAdapter through the row's tag.
 */
package com.taobao.taocoupon.fragment;

import android.widget.ImageView;
import android.widget.TextView;

// ----------------------------- VIEW HOLDER --------------------------------------------------
class OrderViewHolder
{
    public TextView restTimeView;

    public TextView addressView;
    public TextView timeView;
    public ImageView statusView;
    public TextView priceView;
}
