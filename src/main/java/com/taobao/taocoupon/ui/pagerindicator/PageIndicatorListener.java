package com.taobao.taocoupon.ui.pagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Declares no members of its own; everything it requires comes from ViewPager.OnPageChangeListener.
 */
public interface PageIndicatorListener extends ViewPager.OnPageChangeListener {
}
