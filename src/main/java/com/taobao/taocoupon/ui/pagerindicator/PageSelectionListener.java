package com.taobao.taocoupon.ui.pagerindicator;

public interface PageSelectionListener {
    /**
     * Called with the position of the page that has become selected.
     */
    public void onPageSelected(int position);
}
