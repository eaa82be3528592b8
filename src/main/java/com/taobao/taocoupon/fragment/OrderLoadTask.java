/*
 * Loads one page of orders in the background and feeds it into the fragment's shared orders list
 * and adapter. The list is cleared before a load. When the load finishes, the page's TradeInfo
 * items are appended and the adapter is notified. An expired login shows the returned error and
 * opens the login screen for a result.
 */
package com.taobao.taocoupon.fragment;

import android.content.Intent;
import android.view.View;

import com.taobao.taocoupon.activity.LoginActivity;
import com.taobao.taocoupon.model.DetailedCounter;
import com.taobao.taocoupon.model.TradeInfo;
import com.taobao.taocoupon.util.ToastUtil;
import com.taobao.wireless.refresh.LoadTask;
import com.taobao.wireless.refresh.PagedList;
import com.taobao.wireless.refresh.RefreshListView;

import java.util.ArrayList;

class OrderLoadTask extends LoadTask
{
    final TakeoutOrderFragment fragment;
    PagedList result;
    DetailedCounter query;

    public OrderLoadTask(final TakeoutOrderFragment takeoutOrderFragment, final View progressHint,
            final View nodataHint,
            final View retryHint, final RefreshListView listView, final DetailedCounter query)
    {
        super(progressHint, nodataHint, retryHint, listView, query);
        fragment = takeoutOrderFragment;
        // Kept in a field of the concrete type so doInBackground can hand it to the repository.
        this.query = query;
    }

    @Override
    protected PagedList doInBackground(final Object... params)
    {
        // The result is also kept in a field because onLoginExpired reads its message.
        result = fragment.repository.queryOrderList(query);
        return result;
    }

    /**
     * @see com.taobao.wireless.refresh.LoadTask#onLoadStart()
     */
    @Override
    protected void onLoadStart()
    {
        fragment.orders.clear();
        fragment.adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onLoaded(final PagedList result)
    {
        // Items must be an ArrayList of TradeInfo, because any other type fails the cast.
        final ArrayList<TradeInfo> list = (ArrayList<TradeInfo>) result.items;

        for (final TradeInfo dto : list) {
            // Rows are appended rather than replaced, so they stay until the next onLoadStart
            // clears them.
            fragment.orders.add(dto);
        }

        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    protected CharSequence getLastUpdatedText()
    {
        return fragment.recordLastUpdated("TakeoutOrderFragment");
    }

    @Override
    protected void onLoginExpired()
    {
        // Only an expired login shows the message and opens the login screen.
        if (loginExpired > 0) {
            ToastUtil.show(listView.getContext(), result.getErrorMessage(), true);
            final Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
            // Request code 5 is sent through the activity, so the activity, not this fragment,
            // receives the login result.
            intent.putExtra("f", true);
            fragment.getActivity().startActivityForResult(intent, 5);
        }
    }
}
