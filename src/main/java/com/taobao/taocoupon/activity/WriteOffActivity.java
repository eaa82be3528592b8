/*
 * Places the write-off flow fragment and the records fragment into their two containers in
 * activity_writeoff, under the write-off title.
 */
package com.taobao.taocoupon.activity;

import android.os.Bundle;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.fragment.WriteOffFragment;
import com.taobao.taocoupon.fragment.WriteOffManagerFragment;

/**
 * Hosts the write-off steps (WriteOffFragment, whose view holds R.id.container) with the
 * write-off records (WriteOffManagerFragment) beside them.
 */
public class WriteOffActivity extends BaseActivity {

	@Override
	protected String getPageName() {
		return "WriteOff";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writeoff);
		setTitleText(getString(R.string.action_writeoff));
		// Added only on a fresh start, because after recreation the fragment manager restores both
		// fragments and adding again would stack copies.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.writeoff_flow, new WriteOffFragment())
					.add(R.id.writeoff_records, new WriteOffManagerFragment()).commit();
		}
	}
}
