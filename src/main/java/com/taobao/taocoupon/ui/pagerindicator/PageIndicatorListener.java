package com.taobao.taocoupon.ui.pagerindicator;

import android.support.v4.view.bc;

/**
 * Declares no members of its own; everything it requires comes from bc.
 */
public interface PageIndicatorListener extends bc {
}
