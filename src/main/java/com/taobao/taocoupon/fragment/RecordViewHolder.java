/*
 * Keeps the five TextViews of one record row, so WriteOffRecordAdapter can reuse them from a
 * recycled row's tag instead of looking them up again.
 */
package com.taobao.taocoupon.fragment;

import android.widget.TextView;

public class RecordViewHolder {
	final WriteOffRecordAdapter adapter;
	public TextView orderIdView;
	public TextView timeView;
	public TextView phoneView;
	public TextView stateView;
	public TextView numView;

	public RecordViewHolder(WriteOffRecordAdapter adapter) {
		this.adapter = adapter;
	}
}
