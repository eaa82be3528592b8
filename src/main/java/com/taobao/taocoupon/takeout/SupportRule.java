/*
 * Presents three mutually exclusive choices for how many days ahead takeout can be ordered: 1, 3
 * or 7. Each line's listener calls selectOption, which highlights that line, shows its tick and
 * hides the others. It also stores both days and mode, then refreshes an attached summary view.
 * The constructor maps the incoming day count to an option and applies it before any summary view
 * exists.
 */
package com.taobao.taocoupon.takeout;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taocoupon.R;

// 可提前订购外卖的天数
public class SupportRule implements TakeoutRuleItem {
	/**
	 * Holds 1, 3 or 7 once the constructor has run; selectOption is the only method that writes
	 * it.
	 */
	private int			days;
	private int			mode	= 0;
	private View		rootView;

	// 支持1天外卖送货
	private ViewGroup	line1;
	private ImageView	selected1;

	// 支持3天内外卖送货
	private ViewGroup	line3;
	private ImageView	selected3;

	// 支持7天内外卖送货
	private ViewGroup	line7;
	private ImageView	selected7;
	private TextView	summaryView;

	public SupportRule(View parent, int supportDays) {
		rootView = parent;
		selected1 = (ImageView) rootView.findViewById(R.id.takeout_rule_support1_selected);
		selected3 = (ImageView) rootView.findViewById(R.id.takeout_rule_support3_selected);
		selected7 = (ImageView) rootView.findViewById(R.id.takeout_rule_support7_selected);

		line1 = (ViewGroup) rootView.findViewById(R.id.takeout_rule_support1_line);
		line3 = (ViewGroup) rootView.findViewById(R.id.takeout_rule_support3_line);
		line7 = (ViewGroup) rootView.findViewById(R.id.takeout_rule_support7_line);

		line1.setOnClickListener(new SupportLine1ClickListener(this));
		line3.setOnClickListener(new SupportLine3ClickListener(this));
		line7.setOnClickListener(new SupportLine7ClickListener(this));

		// Only 1 and 3 are matched; any other count, such as 0, 2 or 10, falls through to option 2
		// and becomes 7 days.
		int supportMode = 0;
		if (supportDays == 1)
			supportMode = 0;
		else if (supportDays == 3)
			supportMode = 1;
		else
			supportMode = 2;
		selectOption(supportMode);
	}

	void selectOption(int mode) {
		switch (mode) {

		case 0: // 支持当天
			RuleLineStyle.setColor(line1, Color.BLACK);
			RuleLineStyle.setColor(line3, Color.LTGRAY);
			RuleLineStyle.setColor(line7, Color.LTGRAY);
			selected1.setVisibility(View.VISIBLE);
			selected3.setVisibility(View.INVISIBLE);
			selected7.setVisibility(View.INVISIBLE);
			days = 1;
			this.mode = 0;
			break;

		case 1: // 支持3天内
			RuleLineStyle.setColor(line1, Color.LTGRAY);
			RuleLineStyle.setColor(line3, Color.BLACK);
			RuleLineStyle.setColor(line7, Color.LTGRAY);
			selected1.setVisibility(View.INVISIBLE);
			selected3.setVisibility(View.VISIBLE);
			selected7.setVisibility(View.INVISIBLE);
			days = 3;
			this.mode = 1;
			break;

		case 2: // 支持7天内
			RuleLineStyle.setColor(line1, Color.LTGRAY);
			RuleLineStyle.setColor(line3, Color.LTGRAY);
			RuleLineStyle.setColor(line7, Color.BLACK);
			selected1.setVisibility(View.INVISIBLE);
			selected3.setVisibility(View.INVISIBLE);
			selected7.setVisibility(View.VISIBLE);
			days = 7;
			this.mode = 2;
			break;

		// An unknown option leaves everything as it was except for the summary refresh.
		default:
			break;
		}
		if (summaryView != null) {
			summaryView.setText(getSummaryText());
		}
	}

	public int getDays() {
		return days;
	}

	/**
	 * summaryView must not be null; it is written immediately with the current text.
	 */
	public void setSummaryView(TextView summaryView) {
		this.summaryView = summaryView;
		this.summaryView.setText(getSummaryText());
	}

	public String getSummaryText() {
		// Keyed on mode, not days, though selectOption keeps the two in step.
		return mode == 0 ? "仅当天" : mode == 1 ? "可订购3天内外卖" : "可订购7天内外卖";
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	@Override
	public boolean validate() {
		return true;
	}
}
