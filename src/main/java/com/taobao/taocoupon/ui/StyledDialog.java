package com.taobao.taocoupon.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain Dialog; all its styling comes from the theme id passed in.
 */
public class StyledDialog extends Dialog {

	public StyledDialog(Context context, int theme) {
		super(context, theme);
	}

}
