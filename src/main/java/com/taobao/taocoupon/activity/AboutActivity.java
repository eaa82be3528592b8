/*
 * Static about screen that inflates its layout, sets its title from a string resource and reports
 * the page name About.
 */
package com.taobao.taocoupon.activity;

import android.os.Bundle;

import com.taobao.taocoupon.R;

public class AboutActivity extends BaseActivity {

	@Override
	protected String getPageName() {
		return "About";
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
        setTitleText(getString(R.string.aboutus_title_string));
	}
}
