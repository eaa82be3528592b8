/*
 * Turns ServerConfig records into list rows. getView inflates its own row layout, so the resource
 * id 0 passed to super is never used. A RecordViewHolder is stored as each row's tag, so
 * findViewById runs only when a row is first inflated. Recycled rows reuse their holder. Each row
 * shows the order id, time, state label, masked phone and count.
 */
package com.taobao.taocoupon.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.model.ServerConfig;

import java.util.List;

class WriteOffRecordAdapter extends ArrayAdapter<ServerConfig> {

	final WriteOffManagerFragment fragment;
	private final LayoutInflater inflater;

	public WriteOffRecordAdapter(WriteOffManagerFragment fragment,
			Context context, List<ServerConfig> objects) {
		super(context, 0, objects);
		this.fragment = fragment;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * State 1 and state 2 each get a fixed label. Any other value, for example 0, shows "-".
	 */
	public String getStateName(int state) {
		return state == 1 ? "核销" : state == 2 ? "冲正" : "-";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordViewHolder holder;
		// A new row is inflated only when there is no recycled view. Its looked-up views are kept
		// in the tag for later reuse.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.frag_writeoff_manager_list_item, null);
			holder = new RecordViewHolder(this);
			holder.timeView = ((TextView) convertView
					.findViewById(R.id.writeoffmgr_list_item_time));
			holder.orderIdView = ((TextView) convertView
					.findViewById(R.id.writeoffmgr_list_item_orderid));
			holder.stateView = ((TextView) convertView
					.findViewById(R.id.writeoffmgr_list_item_state));
			holder.numView = ((TextView) convertView
					.findViewById(R.id.writeoffmgr_list_item_num));
			holder.phoneView = ((TextView) convertView
					.findViewById(R.id.writeoffmgr_list_item_phone));
			convertView.setTag(holder);
		} else {
			holder = (RecordViewHolder) convertView.getTag();
		}

		ServerConfig record = (ServerConfig) getItem(position);
		holder.orderIdView.setText(record.orderId);
		holder.timeView.setText(record.opTime);
		holder.stateView.setText(getStateName(record.opType));
		// The phone is shown as seven asterisks followed by record.mobile as received.
		holder.phoneView.setText("*******" + record.mobile);
		holder.numView.setText(record.num);

		return convertView;
	}
}
