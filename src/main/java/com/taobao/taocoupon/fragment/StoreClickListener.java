/*
 * Opens the order list of one shop when its order count is tapped, passing along the
 * SearchCondition given at construction.
 */
package com.taobao.taocoupon.fragment;

import android.content.Intent;
import android.view.View;

import com.taobao.taocoupon.activity.TakeoutOrderListActivity;
import com.taobao.taocoupon.model.SearchCondition;

class StoreClickListener implements android.view.View.OnClickListener
{

    private final SearchCondition shop;
    final StoreAdapter adapter;

    StoreClickListener(final StoreAdapter adapter, final SearchCondition shop)
    {
        this.adapter = adapter;
        this.shop = shop;
    }

    @Override
    public void onClick(final View v)
    {
        final Intent intent = new Intent(adapter.fragment.getActivity(), TakeoutOrderListActivity.class);
        // The shop is sent under the "ts" extra, so SearchCondition must be storable in an Intent
        // extra.
        intent.putExtra("ts", shop);
        adapter.fragment.startActivity(intent);
    }
}
