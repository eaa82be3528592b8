package com.taobao.taocoupon.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.o;
import android.support.v4.app.w;

public abstract class TabPagerAdapter extends w {

    protected String[] titles;

    protected Fragment[] fragments;

    public TabPagerAdapter(o fm, String[] titles) {
        super(fm);
        this.titles = titles;
        fragments = new Fragment[titles.length];
    }

    @Override
    public int b() {
        return titles.length;
    }

    @Override
    public CharSequence c(int position) {
        return titles[position];
    }

    public Fragment[] getFragments() {
        return fragments;
    }

}
