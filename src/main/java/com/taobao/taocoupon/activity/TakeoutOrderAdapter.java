package com.taobao.taocoupon.activity;

import android.content.Context;

import com.taobao.taocoupon.fragment.OrderAdapter;

import java.util.List;

/**
 * The order search's rows, drawn as the order list draws them.
 */
class TakeoutOrderAdapter extends OrderAdapter {

    TakeoutOrderAdapter(TakeoutOrderSearchActivity activity, Context context, List orders) {
        super(null, context, orders);
    }
}
