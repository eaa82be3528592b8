/*
 * Tab pager for TakeoutItemListActivity that creates one TakeoutItemFragment per tab in the
 * inherited fragments array on first request and reuses it after that.
 */
package com.taobao.taocoupon.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.taobao.taocoupon.fragment.TakeoutItemFragment;

class TakeoutItemListPagerAdapter extends TabPagerAdapter {

    final TakeoutItemListActivity activity;

    public TakeoutItemListPagerAdapter(TakeoutItemListActivity activity, FragmentManager fm, String[] titles) {
        super(fm, titles);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 passes 1 and position 1 passes 0 as the first argument, both for the
        // activity's shop. Any other position returns its slot unchanged.
        if (fragments[position] == null) {
            if (position == 0) {
                fragments[position] = TakeoutItemFragment.newInstance(1, activity.shop, "");
            } else if (position == 1) {
                fragments[position] = TakeoutItemFragment.newInstance(0, activity.shop, "");
            }
        }

        return fragments[position];
    }


}
