/*
 * A shared contract for view access and validation in the takeout rule editors.
 */
package com.taobao.taocoupon.takeout;

import android.view.View;

public interface TakeoutRuleItem {
	public View getRootView();

	public boolean validate();
}
