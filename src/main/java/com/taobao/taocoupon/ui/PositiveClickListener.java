/*
 * Relays a click on the dialog's positive button to the builder's positiveListener, read at click
 * time, passing the built dialog and BUTTON_POSITIVE.
 */
package com.taobao.taocoupon.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;

class PositiveClickListener implements OnClickListener {
	final AlertDialogBuilder builder;
	
	private final Dialog dialog;
	PositiveClickListener( AlertDialogBuilder builder,  Dialog dialog) {
		 this.builder = builder;
		 this.dialog = dialog;
	}
	
	public void onClick( View v) {
		builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
