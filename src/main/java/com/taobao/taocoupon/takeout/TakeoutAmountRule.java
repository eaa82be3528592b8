/*
 * Edits a delivery-fee rule in one of three modes: free delivery (0), a fixed fee (1), or a fee
 * that is waived once an order passes an amount (2). Line clicks and focus on the amount fields
 * call selectMode, which restyles the lines and refreshes any attached summary view.
 * getDeliveryFee, getFreeshipAmount and getSummaryText read only the fields that belong to the
 * current mode. validate checks the current mode's fields against minAmount, rewrites the summary
 * and then parses all three fields, so setSummaryView must be called before it.
 */
package com.taobao.taocoupon.takeout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.util.DecimalInputWatcher;
import com.taobao.taocoupon.util.ToastUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TakeoutAmountRule implements TakeoutRuleItem {
	// mode=0, 免费配送
	// mode=1, 固定配送费用
	// mode=2, 满就免配送费用
	private int					mode		= 0;

	// 最小起送费用
	private double				minAmount	= 0;

	// 免费配送样式
	private ViewGroup			freeLine;
	private ImageView			freeSelected;

	// 固定配送费用样式
	private ViewGroup			fixedLine;
	private ImageView			fixedSelected;

	// 满就免配送费样式
	private ViewGroup			offsetLine;
	private ImageView			offsetSelected;

	/**
	 * Used for the validation toasts and passed to each DecimalInputWatcher.
	 */
	private Context				context;

	// 固定配送费用
	private EditText			fixedFeeEdit;
	// 满就免配送费其中的配送费用
	private EditText			offsetFeeEdit;
	// 满就免配送费起始订单金额
	private EditText			freeshipEdit;

	private View				rootView;

	/**
	 * Optional until validate runs: selectMode skips it when it is null, but validate writes to it
	 * unconditionally.
	 */
	private TextView			summaryView;

	public TakeoutAmountRule(Context context, View parent, double deliveryFee, double freeshipAmount) {
		this.context = context;
		rootView = parent;
		freeLine = (ViewGroup) rootView.findViewById(R.id.takeout_rule_amount_free_line);
		fixedLine = (ViewGroup) rootView.findViewById(R.id.takeout_rule_amount_fixed_line);
		offsetLine = (ViewGroup) rootView.findViewById(R.id.takeout_rule_amount_offset_line);

		freeSelected = (ImageView) rootView.findViewById(R.id.takeout_rule_amount_free_selected);
		fixedSelected = (ImageView) rootView.findViewById(R.id.takeout_rule_amount_fixed_selected);
		offsetSelected = (ImageView) rootView.findViewById(R.id.takeout_rule_amount_offset_selected);

		freeLine.setOnClickListener(new AmountFreeClickListener(this));
		fixedLine.setOnClickListener(new AmountFixedClickListener(this));
		offsetLine.setOnClickListener(new AmountOffsetClickListener(this));

		fixedFeeEdit = (EditText) rootView.findViewById(R.id.takeout_rule_edit_delivery1);
		offsetFeeEdit = (EditText) rootView.findViewById(R.id.takeout_rule_edit_delivery2);
		freeshipEdit = (EditText) rootView.findViewById(R.id.takeout_rule_freeship_amount);

		// Both fee fields start from the same deliveryFee, printed as Java prints a double, so 10
		// becomes "10.0".
		fixedFeeEdit.setText(deliveryFee + "");
		offsetFeeEdit.setText(deliveryFee + "");
		freeshipEdit.setText(freeshipAmount + "");

		fixedFeeEdit.addTextChangedListener(new DecimalInputWatcher(context, fixedFeeEdit, 4, 2));
		offsetFeeEdit.addTextChangedListener(new DecimalInputWatcher(context, offsetFeeEdit, 4, 2));
		freeshipEdit.addTextChangedListener(new DecimalInputWatcher(context, freeshipEdit, 4, 2));

		// Focusing fixedFeeEdit selects mode 1 through AmountFreeFocusListener, and the two
		// threshold fields select mode 2, so focusing a field switches to its mode.
		fixedFeeEdit.setOnFocusChangeListener(new AmountFreeFocusListener(this));
		offsetFeeEdit.setOnFocusChangeListener(new AmountOffsetFocusListener(this));
		freeshipEdit.setOnFocusChangeListener(new AmountOffsetFocusListener(this));

		// A zero fee means free delivery whatever freeshipAmount is; for example (0, 20) gives
		// mode 0, (5, 0) gives mode 1 and (5, 20) gives mode 2.
		int selectMode = 0;
		if (deliveryFee == 0)
			selectMode = 0;
		else if (freeshipAmount == 0)
			selectMode = 1;
		else
			selectMode = 2;
		selectMode(selectMode); // 0: 免费配送, 1: 固定配送费用, 2: 满就免配送
	}

	void selectMode(int mode) {
		switch (mode) {
		// 免邮
		case 0:
			RuleLineStyle.setColor(freeLine, Color.BLACK);
			RuleLineStyle.setColor(fixedLine, Color.LTGRAY);
			RuleLineStyle.setColor(offsetLine, Color.LTGRAY);
			freeSelected.setVisibility(View.VISIBLE);
			fixedSelected.setVisibility(View.INVISIBLE);
			offsetSelected.setVisibility(View.INVISIBLE);
			this.mode = 0;
			break;
		// 固定配送费用
		case 1:
			RuleLineStyle.setColor(freeLine, Color.LTGRAY);
			RuleLineStyle.setColor(fixedLine, Color.BLACK);
			RuleLineStyle.setColor(offsetLine, Color.LTGRAY);
			freeSelected.setVisibility(View.INVISIBLE);
			fixedSelected.setVisibility(View.VISIBLE);
			offsetSelected.setVisibility(View.INVISIBLE);
			this.mode = 1;
			break;
		// 满就免配送费
		case 2:
			RuleLineStyle.setColor(freeLine, Color.LTGRAY);
			RuleLineStyle.setColor(fixedLine, Color.LTGRAY);
			RuleLineStyle.setColor(offsetLine, Color.BLACK);
			freeSelected.setVisibility(View.INVISIBLE);
			fixedSelected.setVisibility(View.INVISIBLE);
			offsetSelected.setVisibility(View.VISIBLE);
			this.mode = 2;
			break;
		default:
			break;
		}
		// Runs even for an unknown mode, which leaves the styles and mode as they were.
		if (summaryView != null) {
			summaryView.setText(getSummaryText());
		}
	}

	private static boolean isBlank(EditText editText) {
		return TextUtils.isEmpty(editText.getText());
	}

	/**
	 * For String only emptiness is checked. For other types the static valueOf(String) is invoked
	 * reflectively. An exception it throws, for example on "" or "abc" for Double, arrives wrapped
	 * in InvocationTargetException and shows the toast. A type without such a method returns false
	 * after printing the stack trace.
	 */
	private boolean validateNumber(Class<?> numberType, String input, String prompt) {
		if (numberType == String.class) {
			if (TextUtils.isEmpty(input)) {
				ToastUtil.show(context, prompt + "输入错误", true);
				return false;
			}
			return true;
		}

		try {
			Method valueOf = numberType.getDeclaredMethod("valueOf", new Class[]{String.class});
			valueOf.setAccessible(true);
			valueOf.invoke(null, new Object[]{input});
			return true;
		} catch (NoSuchMethodException ignored) {
			ignored.printStackTrace();
			return false;
		} catch (IllegalAccessException ignored) {
			return false;
		} catch (InvocationTargetException e) {
			ToastUtil.show(context, prompt + "输入错误", true);
			return false;
		} catch (NumberFormatException e) {
			ToastUtil.show(context, prompt + "输入错误", true);
			return false;
		}
	}

	/**
	 * All three fields are parsed whatever the mode, so an empty or non-numeric field from an
	 * unselected mode also fails; the && chain stops at the first failure, so at most one toast
	 * appears.
	 */
	private boolean validateInputs() {
		return validateNumber(Double.class, fixedFeeEdit.getText().toString(), "配送费用") && validateNumber(Double.class, offsetFeeEdit.getText().toString(), "配送费用")
				&& validateNumber(Double.class, freeshipEdit.getText().toString(), "免费配送金额");
	}

	/*
	 * 免费配送
	 * 
	 * 10元
	 * 
	 * 订单超过18元免费
	 */
	public String getSummaryText() {
		// For example, mode 2 with a fee of 10 and an amount of 18 yields "10.0元 ", then a line
		// break, then "订单超过18.0元免费".
		if (mode == 0)
			return "免费配送";
		if (mode == 1)
			return getDeliveryFee() + "元";
		return "" + getDeliveryFee() + "元 " + "\n订单超过" + getFreeshipAmount() + "元免费";
	}

	/**
	 * The lower bound that the threshold amount must exceed in mode 2; it stays 0 unless set.
	 */
	public void setMinAmount(double minAmount) {
		this.minAmount = minAmount;
	}

	public void setSummaryView(TextView summaryView) {
		this.summaryView = summaryView;
		this.summaryView.setText(getSummaryText());
	}

	public boolean isThresholdMode() {
		return mode == 2;
	}

	/**
	 * Parses the field for the current mode; a blank field reads as 0, so a mode can be chosen
	 * while its field is empty. Non-numeric text throws NumberFormatException, also through
	 * getSummaryText.
	 */
	public double getDeliveryFee() {
		if (mode == 0 || isBlank(mode == 1 ? fixedFeeEdit : offsetFeeEdit)) {
			return 0;
		} else {
			return Double.valueOf(mode == 1 ? fixedFeeEdit.getText().toString() : offsetFeeEdit.getText().toString());
		}
	}

	/**
	 * Returns 0 outside mode 2 or when the field is empty; non-numeric text throws
	 * NumberFormatException.
	 */
	public double getFreeshipAmount() {
		if (mode == 2 && !isBlank(freeshipEdit)) {
			return Double.valueOf(freeshipEdit.getText().toString());
		} else {
			return 0;
		}
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	// 1. 确认配送费用
	//
	// 2. 确认免费配送金额(如果有)
	@Override
	public boolean validate() {
		// Mode 1 checks only fixedFeeEdit; mode 0 goes straight to the shared checks.
		if (mode == 1) {
			if (isBlank(fixedFeeEdit)) {
				ToastUtil.show(context, "配送费不能为空", true);
				return false;
			} else if (Double.valueOf(fixedFeeEdit.getText().toString()) <= 0) {
				ToastUtil.show(context, "配送费必须大于零", true);
				return false;
			}
		}
		if (mode == 2) {
			if (isBlank(offsetFeeEdit)) {
				ToastUtil.show(context, "配送费不能为空", true);
				return false;
			} else if (isBlank(freeshipEdit)) {
				ToastUtil.show(context, "订单免费配送起始金额不能为空", true);
				return false;
			} else {
				double deliveryFee = Double.valueOf(offsetFeeEdit.getText().toString());
				double freeshipAmount = Double.valueOf(freeshipEdit.getText().toString());
				if (deliveryFee <= 0) {
					ToastUtil.show(context, "配送费必须大于零", true);
					return false;
				} else if (freeshipAmount <= minAmount) {
					ToastUtil.show(context, "订单免费配送起始金额必须大于起送金额" + minAmount + "元", true);
					return false;
				}
			}
		}

		// The summary is refreshed before the shared parse, so it can change even when
		// validateInputs then returns false.
		summaryView.setText(getSummaryText());
		return validateInputs();
	}
}
