package com.taobao.taocoupon.takeout;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.taobao.taocoupon.R;

/**
 * Writes a chosen start time into the last segment and, from the second selection on, rebuilds
 * endSpinner so that it offers only slots after the start.
 */
class StartTimeSelectedListener implements AdapterView.OnItemSelectedListener {
	final OrderTypeSettings	owner;
	private final Spinner	startSpinner;
	private final Spinner	endSpinner;
	/**
	 * Counts selections; on the first callback endSpinner keeps its existing adapter.
	 */
	private int				selectCount;

	StartTimeSelectedListener(OrderTypeSettings owner, Spinner startSpinner, Spinner endSpinner) {
		this.owner = owner;
		this.startSpinner = startSpinner;
		this.endSpinner = endSpinner;
		this.selectCount = 0;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String startTime = (String) startSpinner.getSelectedItem();
		owner.segments[owner.segments.length - 1].start = startTime;

		// 每一次重新选择时，需要重新构造endTimeSlots
		if (selectCount++ > 0) {
			int selectIndex = OrderTypeSettings.timeIndex(startTime);
			// For example, a start at index 10 gives 38 entries copied from timeSlots[11] through
			// timeSlots[48], so the offered ends all come after the start.
			String endTimeSlots[] = new String[48 - selectIndex];
			System.arraycopy(OrderTypeSettings.timeSlots, selectIndex + 1, endTimeSlots, 0, 48 - selectIndex);
			ArrayAdapter<String> endAdapter = new ArrayAdapter<String>(owner.context, android.R.layout.simple_spinner_item,
					endTimeSlots);
			endAdapter.setDropDownViewResource(R.layout.drop_down_item);
			endSpinner.setAdapter(endAdapter);
		}

		// Runs on every selection, including the first.
		owner.updateSummary();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
