/*
 * Appends a time segment starting where the last one ends, or shows a toast instead when that end
 * leaves fewer than two slots in timeSlots.
 */
package com.taobao.taocoupon.takeout;

import android.view.View;
import android.widget.Toast;

class AddSegmentClickListener implements View.OnClickListener {
	final OrderTypeSettings	owner;

	AddSegmentClickListener(OrderTypeSettings owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		int lastEnd = OrderTypeSettings.timeIndex(owner.segments[owner.segments.length - 1].end);
		if (lastEnd >= OrderTypeSettings.timeSlots.length - 2) {
			Toast.makeText(owner.context, "超出时间段", Toast.LENGTH_SHORT).show();
			return;
		}
		owner.addSegment(lastEnd);
	}
}
