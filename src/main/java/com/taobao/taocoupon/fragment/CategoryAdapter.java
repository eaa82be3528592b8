/*
 * Binds each CouponList in the fragment's categories list to a frag_takeout_cate row that shows
 * only its label. Rows are inflated once and reused: a CategoryViewHolder kept in the view's tag
 * caches the name TextView, so later binds skip findViewById.
 */
package com.taobao.taocoupon.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.model.CouponList;

import java.util.List;

class CategoryAdapter extends ArrayAdapter {
	private final LayoutInflater inflater;
	final TakeoutCategoryFragment fragment;

	public CategoryAdapter(TakeoutCategoryFragment fragment, Context context,List objects) {
		super(context, 0, objects);
		this.fragment = fragment;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder;
		// A recycled row already carries its holder, so inflation and view lookup happen only for
		// new rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frag_takeout_cate, null);
			holder = new CategoryViewHolder(this);
			holder.nameText = (TextView) convertView.findViewById(R.id.takeout_cate_name);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}
		
		CouponList item = (CouponList)this.getItem(position);
		
		holder.nameText.setText(item.label);
		return convertView;
	}

}
