/*
 * Presents a two-line cash-on-delivery choice whose click listeners call selectMode. selectMode
 * recolours both lines, swaps the tick icons, records supported and mode, and refreshes the
 * summary if a view is attached. The constructor looks up all views under parent and applies the
 * initial choice.
 */
package com.taobao.taocoupon.takeout;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taocoupon.R;

// 是否支持货到付款
public class CashRule implements TakeoutRuleItem {
	/**
	 * Set together with mode in selectMode: true for mode 0, false for mode 1.
	 */
	private boolean		supported;
	private int			mode			= 0;
	private View		rootView;

	// 货到付款支持样式
	private ViewGroup	supportLine;
	private ImageView	supportSelected;

	// 货到付款不支持样式
	private ViewGroup	unsupportLine;
	private ImageView	unsupportSelected;

	private TextView	summaryView;

	/**
	 * isSupport true starts on supportLine (mode 0); false starts on unsupportLine (mode 1).
	 */
	public CashRule(View parent, boolean isSupport) {
		rootView = parent;
		supportSelected = (ImageView) rootView.findViewById(R.id.takeout_rule_cash_support_selected);
		unsupportSelected = (ImageView) rootView.findViewById(R.id.takeout_rule_cash_unsupport_selected);

		supportLine = (ViewGroup) rootView.findViewById(R.id.takeout_rule_cash_line1);
		unsupportLine = (ViewGroup) rootView.findViewById(R.id.takeout_rule_cash_line2);

		supportLine.setOnClickListener(new CashLine1ClickListener(this));
		unsupportLine.setOnClickListener(new CashLine2ClickListener(this));

		selectMode(isSupport ? 0 : 1);
	}

	void selectMode(int mode) {
		switch (mode) {
		// 货到付款支持
		case 0:
			RuleLineStyle.setColor(supportLine, Color.BLACK);
			RuleLineStyle.setColor(unsupportLine, Color.LTGRAY);

			supportSelected.setVisibility(View.VISIBLE);
			unsupportSelected.setVisibility(View.INVISIBLE);
			this.supported = true;
			this.mode = 0;
			break;
		// 货到付款不支持
		case 1:
			RuleLineStyle.setColor(supportLine, Color.LTGRAY);
			RuleLineStyle.setColor(unsupportLine, Color.BLACK);

			supportSelected.setVisibility(View.INVISIBLE);
			unsupportSelected.setVisibility(View.VISIBLE);
			this.supported = false;
			this.mode = 1;
			break;
		// Any other value leaves colours, icons and state unchanged, but the summary is still
		// rewritten.
		default:
			break;
		}
		if (summaryView != null) {
			summaryView.setText(getSummaryText());
		}
	}

	public Boolean isSupported() {
		return supported;
	}
	
	/**
	 * Shows the current summary at once; summaryView must not be null, because setText is called
	 * on it directly.
	 */
	public void setSummaryView(TextView summaryView) {
		this.summaryView = summaryView;
		this.summaryView.setText(getSummaryText());
	}

	public String getSummaryText() {
		// Depends only on mode, so it matches the last accepted selectMode call.
		return mode == 0 ? "支持" : "不支持";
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
