package com.taobao.taocoupon.takeout;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

/**
 * Applies an end-time choice to the last segment in OrderTypeSettings.segments and refreshes the
 * summary.
 */
class EndTimeSelectedListener implements AdapterView.OnItemSelectedListener {
	final OrderTypeSettings		owner;
	private final Spinner	endSpinner;

	EndTimeSelectedListener(OrderTypeSettings owner, Spinner endSpinner) {
		this.owner = owner;
		this.endSpinner = endSpinner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String endTime = (String) endSpinner.getSelectedItem();
		String startTime = owner.segments[owner.segments.length - 1].start;
		// 判断选择的结束时间是否小于等于开始时间，如果是，则不刷新
		if (OrderTypeSettings.timeIndex(endTime) <= OrderTypeSettings.timeIndex(startTime)) {
			Toast.makeText(owner.context, "结尾时段必须大于起始时段", Toast.LENGTH_SHORT).show();
			// For example, a start at slot index 10 with an end at index 10 or lower is refused;
			// the segment keeps its previous end and the summary is not updated.
			return;
		}

		// Only the last segment is edited, just as the start listener does.
		owner.segments[owner.segments.length - 1].end = endTime;
		owner.updateSummary();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
