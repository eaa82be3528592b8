/*
 * Binds each OrderItem in TakeoutItemFragment's items list to a frag_takeout_item row: picture,
 * title, current and struck-through original price, count, a recommend star and a shelf button.
 * Rows are reused through an ItemViewHolder kept in the view's tag. The shelf button and its
 * layout carry the row's OrderItem as their tag and send clicks to the fragment, whose onClick
 * reads that tag to find the item. Their background depends on the fragment's shelfState.
 */
package com.taobao.taocoupon.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.TaoCouponApplication;
import com.taobao.taocoupon.model.OrderItem;
import com.taobao.taocoupon.ui.RoundAngleImageView;

import java.util.List;

class ItemAdapter extends ArrayAdapter  {
	private final LayoutInflater inflater;
	final TakeoutItemFragment fragment; 
	
	public ItemAdapter(TakeoutItemFragment fragment,Context context, List objects) {
		super(context, 0, objects);
		this.fragment = fragment;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frag_takeout_item, null);
			holder = new ItemViewHolder(this);
			holder.picView = (RoundAngleImageView) convertView.findViewById(R.id.frag_takeout_item_pic);
			holder.titleView = ((TextView)convertView.findViewById(R.id.frag_takeout_item_title));
			holder.fiveStarView = ((ImageView)convertView.findViewById(R.id.frag_takeout_item_fivestar));
			holder.priceNowView = ((TextView)convertView.findViewById(R.id.frag_takeout_item_price_now));
			holder.priceOriView = ((TextView)convertView.findViewById(R.id.frag_takeout_item_price_ori));
			// strike through the original price
			holder.priceOriView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.countView = ((TextView)convertView.findViewById(R.id.frag_takeout_item_count));
			holder.shelfButton = ((Button)convertView.findViewById(R.id.takeout_item_shangxiajia));
			// Focusable children in a ListView row keep the row from receiving item clicks, so
			// both are made unfocusable and the fragment's onItemClick still fires for the row.
			holder.shelfButton.setFocusable(false);
			holder.shelfLayout = ((LinearLayout)convertView.findViewById(R.id.takeout_item_shangxiajia_layout));
			holder.shelfLayout.setFocusable(false);
			convertView.setTag(holder);
		} else {
		  holder = (ItemViewHolder) convertView.getTag();
		}
		OrderItem item = ((OrderItem)this.getItem(position));
		// The picture loads only when there is a URL, through the application's image loader; the
		// cast requires the activity's application to be a TaoCouponApplication.
		if(item.getPicUrl() != null){
			TaoCouponApplication app = (TaoCouponApplication)fragment.getActivity().getApplication();
			if(app != null){
				app.getImageLoader().loadImage(item.getPicUrl(), holder.picView);
			}
		}
		holder.titleView.setText(item.getTitle());
		holder.priceNowView.setText("￥"+item.getPrice());
		holder.priceOriView.setText(item.getOriginalPrice());
		// Example: a count of 3 gives the takeout_item_count string, then 3, then the
		// takeout_item_count_unit string.
		holder.countView.setText(fragment.getString(R.string.takeout_item_count) + item.getCount() + fragment.getString(R.string.takeout_item_count_unit));
		// Both branches set visibility because a reused row keeps the state of the item it showed
		// before.
		if(item.isRecommend()){
			holder.fiveStarView.setVisibility(View.VISIBLE);
		}else{
			holder.fiveStarView.setVisibility(View.GONE);
		}
		
		if(fragment.shelfState > 0){
			holder.shelfButton.setBackgroundResource(R.drawable.xiajia_button);
		}else{
			holder.shelfButton.setBackgroundResource(R.drawable.shangjia_button);
		}
		// Tags are reset on every bind so that a recycled row's clicks point at its current item.
		holder.shelfButton.setTag(item);
		holder.shelfButton.setOnClickListener(fragment);
		holder.shelfLayout.setTag(item);
		holder.shelfLayout.setOnClickListener(fragment);
		return convertView;
	}	

}
