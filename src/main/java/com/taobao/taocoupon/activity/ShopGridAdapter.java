/*
 * Array adapter for the shop main grid, whose items are HashMaps with a drawable resource id under
 * "ItemImage" and a label under "ItemText". Recycled cells are reused through a ShopGridViewHolder
 * kept in the view's tag, and drawables are loaded through the activity's resources. Only the
 * first cell can carry a badge, taken from the order count of the static
 * TakeoutShopMainActivity.shop.
 */
package com.taobao.taocoupon.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taocoupon.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopGridAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    final TakeoutShopMainActivity activity;

    public ShopGridAdapter(
            TakeoutShopMainActivity activity,
            Context context, ArrayList arrayList) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default view.
        super(context, 0, arrayList);

        this.activity = activity;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView,
            ViewGroup arg2) {
        Drawable drawable;

        ShopGridViewHolder holder;
        // A new cell is inflated and its views looked up once; a recycled cell gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.activity_takeout_shop_gridview_item,
                    null);
            holder = new ShopGridViewHolder(this);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.takeout_shop_gridview_image);
            holder.orderCountIcon = (ImageView) convertView
                    .findViewById(R.id.takeout_shop_gridview_ordercount_iv);
            holder.orderCount = (TextView) convertView
                    .findViewById(R.id.takeout_shop_gridview_ordercount);
            holder.text = (TextView) convertView
                    .findViewById(R.id.takeout_shop_gridview_text);
            convertView.setTag(holder);
        } else {
            holder = (ShopGridViewHolder) convertView
                    .getTag();
        }

        HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
        // "ItemImage" has to hold an Integer resource id, since it is unboxed for getDrawable.
        drawable = activity.resources.getDrawable((Integer) map
                .get("ItemImage"));
        holder.image.setImageDrawable(drawable);

        holder.text.setText((String) map.get("ItemText"));

        // Badge only for position 0 with a positive count; e.g. 3 orders shows "3", while 0 or no
        // shop hides it.
        if (position == 0 && TakeoutShopMainActivity.shop != null
                && TakeoutShopMainActivity.shop.getOrderCount() > 0) {
            holder.orderCount
                    .setText(TakeoutShopMainActivity.shop
                            .getOrderCount() + "");
            holder.orderCount.setVisibility(View.VISIBLE);
            holder.orderCountIcon.setVisibility(View.VISIBLE);
        } else {
            // The badge is reset here because a recycled cell that once showed position 0 may
            // still be displaying it.
            holder.orderCount.setText("");
            holder.orderCount.setVisibility(View.GONE);
            holder.orderCountIcon.setVisibility(View.GONE);
        }
        return convertView;
    }
}
