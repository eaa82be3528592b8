/*
 * Handles both buttons of the shelf confirm dialog. Positive starts an ItemStatusTask for the
 * fragment's last clicked itemId, sending action 1 when shelfState is above 0 and 0 otherwise;
 * negative sends nothing. Either way the dialog is dismissed.
 */
package com.taobao.taocoupon.fragment;

import android.content.DialogInterface;

import com.taobao.taocoupon.model.TimedCount;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final TakeoutItemFragment fragment;
	
	ConfirmClickListener(TakeoutItemFragment frag){
		fragment  = frag;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which){
		case DialogInterface.BUTTON_POSITIVE:
			if(fragment.shelfState > 0){
				new ItemStatusTask(fragment).execute(new TimedCount(fragment.itemId, 1));
			}else{
				new ItemStatusTask(fragment).execute(new TimedCount(fragment.itemId, 0));
			}
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
		dialog.dismiss();
	}

}
