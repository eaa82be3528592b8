/*
 * Caches the four views of one shop row for StoreAdapter, which stores the holder on the row's
 * tag. It also keeps the adapter that created it.
 */
package com.taobao.taocoupon.fragment;

import android.widget.ImageView;
import android.widget.TextView;

// ----------------------------- VIEW HOLDER --------------------------------------------------
public class StoreViewHolder
{
    final StoreAdapter adapter;

    public StoreViewHolder(final StoreAdapter adapter)
    {
        this.adapter = adapter;
    }

    public TextView nameView;
    public TextView addressView;
    public TextView countView;
    ImageView iconView;
}
