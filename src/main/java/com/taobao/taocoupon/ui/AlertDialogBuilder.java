/*
 * Collects a title, message and up to two button texts with their listeners through chained
 * setters, then create() inflates taocoupon_alert_dialog_new into a borderless Dialog and fills it
 * in. A null title hides the title view. A listener is reached through PositiveClickListener or
 * NegativeClickListener, which read the listener field from this builder when the button is
 * clicked.
 */
package com.taobao.taocoupon.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taocoupon.R;

/**
 * Builds a Dialog from taocoupon_alert_dialog_new; an unset button text hides that button.
 */
public class AlertDialogBuilder {
	
	private Context context;
	private String title;
	private String positiveText;
	private String negativeText;
	private String message;
	/**
	 * Package-private so PositiveClickListener can read it at click time, so replacing it after
	 * create() changes what a button wired by create() calls.
	 */
	OnClickListener positiveListener;
	private int contentWidth;
	OnClickListener negativeListener;
	
	public AlertDialogBuilder(Context context,int contentWidth) {
		this.context = context;
		// The message width is the given width less 60. For example, 480 gives 420. A value of 60
		// or less leaves the message width as the layout sets it, because create() applies the
		// width only when it is positive.
		this.contentWidth = contentWidth-60;
	}
	
	public AlertDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}
	
	public AlertDialogBuilder setPositiveButton(String text,OnClickListener listener) {
		this.positiveText = text;
		positiveListener = listener;
		return this;
	}
	
	public Dialog create() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      
		Dialog dialog = new Dialog(context,R.style.FullHeightDialog);
		// A transparent window background leaves only the inflated layout's own drawables visible
		// around the content.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		View view = inflater.inflate( R.layout.taocoupon_alert_dialog_new, null);
		dialog.addContentView(view, new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		if (title == null) {
			((TextView) view.findViewById(R.id.titleTV)).setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.titleTV)).setText(title);
		
		// Below Honeycomb the _old button drawables are used, and the negative button makes the
		// same choice.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			((Button) view.findViewById(R.id.positiveButton)).setBackgroundResource(R.drawable.alert_button_right_old);
		}
		else {
			((Button) view.findViewById(R.id.positiveButton)).setBackgroundResource(R.drawable.alert_button_right);
		}
		if (positiveText != null) {
			((Button) view.findViewById(R.id.positiveButton)).setText(positiveText);
			// Without a listener the button still shows, but no click handler is set on it here.
			if (positiveListener != null) {
				((Button) view.findViewById(R.id.positiveButton)).setOnClickListener(new  PositiveClickListener(this, dialog));
			}
		} else {
			view.findViewById(R.id.positiveButton).setVisibility(View.GONE);
		}
		if (negativeText != null) {
			android.view.ViewGroup.LayoutParams leftButtonLayout = ((TextView) view.findViewById(R.id.negativeButton)).getLayoutParams();
			android.view.ViewGroup.LayoutParams rightButtonLayout = ((LinearLayout) view.findViewById(R.id.buttonLayout)).getLayoutParams();
			// When there is a negative button, the button row takes that button's layout height.
			rightButtonLayout.height = leftButtonLayout.height;
			((LinearLayout) view.findViewById(R.id.buttonLayout)).setLayoutParams(rightButtonLayout);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				((Button) view.findViewById(R.id.negativeButton)).setBackgroundResource(R.drawable.alert_button_left_old);
			}
			else {
				((Button) view.findViewById(R.id.negativeButton)).setBackgroundResource(R.drawable.alert_button_left);
			}
			((Button) view.findViewById(R.id.negativeButton)).setText(negativeText);
			if (negativeListener != null) {
				((Button) view.findViewById(R.id.negativeButton)).setOnClickListener(new NegativeClickListener(this, dialog));
			}
		} else {
			view.findViewById(R.id.negativeButton).setVisibility(View.GONE);
		}
		if (message != null) {
			((TextView) view.findViewById(R.id.messageTV)).setText(message);
			if (contentWidth>0) {
				android.view.ViewGroup.LayoutParams params = ((TextView) view
						.findViewById(R.id.messageTV)).getLayoutParams();
				params.width = contentWidth;
				((TextView) view.findViewById(R.id.messageTV))
						.setLayoutParams(params);
			}
		}
		dialog.setContentView(view);
		return dialog;
	}

	public AlertDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public AlertDialogBuilder setNegativeButton(String text,OnClickListener listener) {
		negativeText = text;
		negativeListener = listener;
		return this;
	}
}
