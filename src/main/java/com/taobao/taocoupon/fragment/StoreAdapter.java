/*
 * Binds SearchCondition shops to list rows. Each row shows the name with an open or closed suffix,
 * the address, and an order count. A count above zero also shows an icon and makes the count
 * clickable through StoreClickListener. Row views are cached in a StoreViewHolder on each view's
 * tag.
 */
package com.taobao.taocoupon.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.model.SearchCondition;

import java.util.List;

class StoreAdapter extends ArrayAdapter
{
    final TakeoutStoreFragment fragment;
    private final LayoutInflater inflater;

    public StoreAdapter(final TakeoutStoreFragment takeoutStoreFragment, final Context context, final List objects)
    {
        super(context, 0, objects);
        fragment = takeoutStoreFragment;
        // The inflater is fetched once here and reused for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        StoreViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.frag_takeout_shop_unit, null);
            viewHolder = new StoreViewHolder(this);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.takeout_shop_name);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.takeout_shop_address);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.takeout_shop_order_count);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.takeout_shop_order_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StoreViewHolder) convertView.getTag();
        }
        SearchCondition dto = (SearchCondition) getItem(position);

        viewHolder.nameView.setText(dto.getName());
        viewHolder.addressView.setText(dto.getAddress());
        // This replaces the plain name set above. An openStatus above zero adds the
        // takeout_store_open string; zero or below adds takeout_store_close.
        if (dto.getOpenStatus() > 0) {
            viewHolder.nameView.setText((new StringBuilder(String.valueOf(dto.getName()))).append(
                    fragment.getString(R.string.takeout_store_open)).toString());
        } else {
            viewHolder.nameView.setText((new StringBuilder(String.valueOf(dto.getName()))).append(
                    fragment.getString(R.string.takeout_store_close)).toString());
        }

        if (dto.getOrderCount() > 0) {
            // For example, an orderCount of 3 shows "3". Each bind attaches a new listener
            // carrying this row's shop, so a recycled view does not open the previous shop.
            viewHolder.countView.setText((new StringBuilder()).append(dto.getOrderCount()).toString());
            viewHolder.countView.setOnClickListener(new StoreClickListener(this, dto));
            viewHolder.countView.setVisibility(View.VISIBLE);
            viewHolder.iconView.setVisibility(View.VISIBLE);
        } else {
            // Clearing the text and hiding both views keeps a recycled row from showing a count
            // left by an earlier shop.
            viewHolder.countView.setText("");
            viewHolder.iconView.setVisibility(View.GONE);
            viewHolder.countView.setVisibility(View.GONE);
        }

        return convertView;
    }

}
