/*
 * Edits the delivery hours on the rule screen and reports them as text. The constructor keeps the
 * segments and builds the panel. The spinner listeners and the add and confirm buttons are handed
 * this object so they can call back into it. addSegment rebuilds the panel, and confirm refreshes
 * the summary once the segments validate. Every time is handled as an index into timeSlots.
 */
package com.taobao.taocoupon.takeout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taocoupon.R;

import java.util.Arrays;
import java.util.Locale;

// 配送时段
/**
 * Delivery hours: a list of time segments, written as "08:00~10:30,17:00~20:00" (the rule's
 * itemSpecs). The earlier segments show as text; the last one is edited with a start and an end
 * spinner, and "add" appends a new segment after it. The views go into takeout_rule_contain.
 */
public class OrderTypeSettings implements TakeoutRuleItem {
	/** The half-hour slots of a day, "00:00" to "24:00" (49 entries). */
	static final String[]	timeSlots	= new String[49];
	static {
		for (int i = 0; i < timeSlots.length; i++) {
			// i / 2 gives the hour and i % 2 * 30 the minutes, so index 17 is 08:30 and index 48
			// is 24:00. Locale.US keeps the digits ASCII whatever the device locale.
			timeSlots[i] = String.format(Locale.US, "%02d:%02d", i / 2, i % 2 * 30);
		}
	}

	TimeRange[]				segments;
	Context					context;
	private View			rootView;
	private ViewGroup		container;
	private TextView		summaryView;

	public OrderTypeSettings(Context context, View parent, TimeRange[] segments) {
		this.context = context;
		this.rootView = parent;
		this.container = (ViewGroup) parent.findViewById(R.id.takeout_rule_contain);
		this.segments = segments;
		buildViews();
	}

	/** The slot index of a time, or -1 when it is no slot. */
	static int timeIndex(String time) {
		// A linear search over the 49 slots; a time that does not sit on a half hour, such as
		// 08:15, gives -1.
		for (int i = 0; i < timeSlots.length; i++) {
			if (timeSlots[i].equals(time)) {
				return i;
			}
		}
		return -1;
	}

	private ArrayAdapter<String> slotAdapter(int from, int to) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
				Arrays.copyOfRange(timeSlots, from, to + 1));
		adapter.setDropDownViewResource(R.layout.drop_down_item);
		return adapter;
	}

	private void buildViews() {
		// Cleared first so that a rebuild after addSegment replaces the old rows instead of adding
		// to them.
		container.removeAllViews();
		// Expects at least one segment; every segment before the last becomes a read-only text
		// row.
		int last = segments.length - 1;
		for (int i = 0; i < last; i++) {
			TextView row = new TextView(context);
			row.setText(segments[i].start + "~" + segments[i].end);
			container.addView(row);
		}

		// The last segment starts after the one before it and ends after its own start.
		int start = timeIndex(segments[last].start);
		// The start list begins one slot after the previous segment's end, or at 00:00 for a lone
		// segment.
		int firstStart = last > 0 ? timeIndex(segments[last - 1].end) + 1 : 0;
		// Lowered to the current start when that is earlier, so the current value stays
		// selectable. Capped at 47 so that the start list is never empty and one end slot remains.
		// A start of -1 is raised to 0.
		firstStart = Math.max(0, Math.min(Math.min(firstStart, start), timeSlots.length - 2));
		start = Math.max(start, firstStart);
		Spinner startSpinner = new Spinner(context);
		startSpinner.setAdapter(slotAdapter(firstStart, timeSlots.length - 2));
		// Example: segments 08:00~10:30 and 17:00~20:00 give start 34 and firstStart 22. The list
		// then runs from 11:00 to 23:30, and entry 12 selects 17:00.
		startSpinner.setSelection(Math.min(start, timeSlots.length - 2) - firstStart);
		Spinner endSpinner = new Spinner(context);
		// The end list begins one slot after the start (35 in the example) and runs to 24:00, so
		// no listed end comes before the start.
		int firstEnd = Math.min(start, timeSlots.length - 2) + 1;
		endSpinner.setAdapter(slotAdapter(firstEnd, timeSlots.length - 1));
		// 20:00 is index 40, so 40 - 35 selects entry 5. An end that is earlier or unknown falls
		// back to the first entry.
		endSpinner.setSelection(Math.max(timeIndex(segments[last].end) - firstEnd, 0));
		startSpinner.setOnItemSelectedListener(new StartTimeSelectedListener(this, startSpinner, endSpinner));
		endSpinner.setOnItemSelectedListener(new EndTimeSelectedListener(this, endSpinner));

		LinearLayout row = new LinearLayout(context);
		row.addView(startSpinner);
		TextView to = new TextView(context);
		to.setText("~");
		row.addView(to);
		row.addView(endSpinner);
		container.addView(row);

		LinearLayout buttons = new LinearLayout(context);
		Button add = new Button(context);
		add.setText(R.string.rule_add_segment);
		add.setOnClickListener(new AddSegmentClickListener(this));
		buttons.addView(add);
		Button confirm = new Button(context);
		confirm.setText(R.string.action_confirm);
		confirm.setOnClickListener(new ConfirmClickListener(this));
		buttons.addView(confirm);
		container.addView(buttons);
	}

	/** Appends a segment of one slot, starting one slot after lastEndIndex. */
	void addSegment(int lastEndIndex) {
		TimeRange[] grown = Arrays.copyOf(segments, segments.length + 1);
		// lastEndIndex must be at most 46 for both slots to exist. Example: 20, which is 10:00,
		// appends 10:30~11:00.
		grown[segments.length] = new TimeRange(timeSlots[lastEndIndex + 1], timeSlots[lastEndIndex + 2]);
		segments = grown;
		buildViews();
		updateSummary();
	}

	void updateSummary() {
		// Null until setSummaryView is called, which RuleFetchTask does after construction.
		if (summaryView != null) {
			summaryView.setText(getSummaryText());
		}
	}

	/** Checks the segments and, when they hold, shows them in the summary. */
	void confirm() {
		if (validate()) {
			updateSummary();
		}
	}

	public void setSummaryView(TextView summaryView) {
		this.summaryView = summaryView;
		this.summaryView.setText(getSummaryText());
	}

	public String getSummaryText() {
		return getDeliveryTimes().replace(',', '\n');
	}

	/** The segments as "start~end" pairs joined by commas. */
	public String getDeliveryTimes() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < segments.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(segments[i].start).append('~').append(segments[i].end);
		}
		return sb.toString();
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	/** Each segment must end after it starts and start no earlier than the one before ends. */
	@Override
	public boolean validate() {
		for (int i = 0; i < segments.length; i++) {
			// An unknown end gives -1 and fails here, and equal start and end times fail too; the
			// first bad segment stops the check.
			if (timeIndex(segments[i].end) <= timeIndex(segments[i].start)) {
				Toast.makeText(context, "结束时间必须晚于开始时间", Toast.LENGTH_SHORT).show();
				return false;
			}
			// Touching segments pass: a start of 10:30 after a segment ending at 10:30 is allowed,
			// and only an earlier start is rejected.
			if (i > 0 && timeIndex(segments[i].start) < timeIndex(segments[i - 1].end)) {
				Toast.makeText(context, "配送时段不能重叠", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}
}
