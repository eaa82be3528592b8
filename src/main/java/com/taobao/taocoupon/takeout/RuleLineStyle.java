/*
 * Sets one colour on every TextView under a line, walking nested ViewGroups to any depth; views
 * that are neither are left as they are.
 */
package com.taobao.taocoupon.takeout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Colours the texts of one option line of a rule panel: black for the chosen line, light grey for
 * the others.
 */
class RuleLineStyle {
	static void setColor(ViewGroup line, int color) {
		for (int i = 0; i < line.getChildCount(); i++) {
			View child = line.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTextColor(color);
			} else if (child instanceof ViewGroup) {
				// The recursion reaches texts inside nested layouts.
				setColor((ViewGroup) child, color);
			}
		}
	}
}
