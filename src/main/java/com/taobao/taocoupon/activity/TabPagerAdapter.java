/*
 * Base pager adapter whose page count and titles come from the titles array, with a fragments
 * array of the same length for subclasses to fill; getFragments returns that array itself.
 */
package com.taobao.taocoupon.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class TabPagerAdapter extends FragmentPagerAdapter {

    protected String[] titles;

    protected Fragment[] fragments;

    public TabPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
        // One slot per title, all null until a subclass fills them.
        fragments = new Fragment[titles.length];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public Fragment[] getFragments() {
        return fragments;
    }

}
