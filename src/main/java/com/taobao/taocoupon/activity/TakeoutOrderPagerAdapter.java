/*
 * Supplies one TakeoutOrderFragment per tab to the pager, built from the tab's position. Position
 * p gets mode p + 1, so the first tab, position 0, shows mode 1. The titles pass straight to
 * TabPagerAdapter.
 */
package com.taobao.taocoupon.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.taobao.taocoupon.fragment.TakeoutOrderFragment;

/**
 * The order list's tabs: to confirm, in delivery and all, as order modes 1, 2 and 3.
 */
class TakeoutOrderPagerAdapter extends TabPagerAdapter {

    public TakeoutOrderPagerAdapter(TakeoutOrderListActivity activity, FragmentManager fm, String[] titles) {
        super(fm, titles);
    }

    @Override
    public Fragment getItem(int position) {
        // Each tab's fragment is built once and cached in fragments; mode 1 is the one that loads
        // at once.
        if (fragments[position] == null) {
            fragments[position] = TakeoutOrderFragment.newInstance(position + 1);
        }
        return fragments[position];
    }
}
