/*
 * Relays a click on the dialog's negative button to the builder's negativeListener, read at click
 * time, passing the built dialog and BUTTON_NEGATIVE.
 */
package com.taobao.taocoupon.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;

class NegativeClickListener implements OnClickListener {
	final AlertDialogBuilder builder;
	private final Dialog dialog;
	NegativeClickListener(final AlertDialogBuilder builder,
			final Dialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
