/*
 * Only the positive button starts CloseStoreTask, which receives a KeyCount of the current store's
 * id and 0. Every button dismisses the dialog afterwards.
 */
package com.taobao.taocoupon.activity;

import android.content.DialogInterface;

import com.taobao.taocoupon.model.KeyCount;

/**
 * The close-store question: yes closes the store.
 */
class ShopMenuDialogListener implements DialogInterface.OnClickListener {

	final TakeoutShopMainActivity activity;

	ShopMenuDialogListener(TakeoutShopMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			new CloseStoreTask(activity).execute(new KeyCount(TakeoutShopMainActivity.shop.getShopId(), 0));
		}
		dialog.dismiss();
	}
}
