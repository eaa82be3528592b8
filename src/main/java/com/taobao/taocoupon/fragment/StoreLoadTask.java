/*
 * Loads one page of shops in the background for TakeoutStoreFragment and moves it into the
 * fragment's shared items list. Each load first empties the list, then appends the page's
 * SearchCondition items and notifies the adapter. An expired login shows the returned error and
 * opens the login screen.
 */
package com.taobao.taocoupon.fragment;

import android.content.Intent;
import android.view.View;

import com.taobao.taocoupon.activity.LoginActivity;
import com.taobao.taocoupon.model.Counter;
import com.taobao.taocoupon.model.SearchCondition;
import com.taobao.taocoupon.model.WeightedCounter;
import com.taobao.taocoupon.util.ToastUtil;
import com.taobao.wireless.refresh.LoadTask;
import com.taobao.wireless.refresh.PagedList;
import com.taobao.wireless.refresh.RefreshListView;

import java.util.ArrayList;

class StoreLoadTask extends LoadTask
{
    final TakeoutStoreFragment fragment;
    PagedList result;
    WeightedCounter query;

    public StoreLoadTask(final TakeoutStoreFragment takeoutStoreFragment, final View progressHint,
            final View nodataHint,
            final View retryHint, final RefreshListView listView, final Counter query)
    {
        super(progressHint, nodataHint, retryHint, listView, query);
        fragment = takeoutStoreFragment;
        // The fragment passes its WeightedCounter field here, which is null before the first
        // refresh. Any other Counter type would fail this cast.
        this.query = (WeightedCounter) query;
    }

    @Override
    protected PagedList doInBackground(final Object... params)
    {
        // Page number and shop status both come from the query, which onRefresh creates for page 1
        // and onLoadMore advances.
        result = fragment.helper.queryShopList(query.pageNum, query.shopStatus);
        return result;
    }

    /**
     * @see com.taobao.wireless.refresh.LoadTask#onLoadStart()
     */
    @Override
    protected void onLoadStart()
    {
        fragment.items.clear();
        fragment.adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onLoaded(final PagedList result)
    {
        // Items must be an ArrayList of SearchCondition, because anything else fails the cast.
        final ArrayList<SearchCondition> list = (ArrayList<SearchCondition>) result.items;

        for (final SearchCondition dto : list) {
            // Rows are appended, so the list holds only what was loaded since the last
            // onLoadStart.
            fragment.items.add(dto);
        }

        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    protected CharSequence getLastUpdatedText()
    {
        return fragment.recordLastUpdated("TakeoutStoreFragment");
    }

    @Override
    protected void onLoginExpired()
    {
        // Only an expired login shows the message and opens login. The login screen is started
        // from the fragment with no result expected.
        if (loginExpired > 0) {
            ToastUtil.show(listView.getContext(), result.getErrorMessage(), true);
            final Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
            fragment.startActivity(intent);

        }
    }

}
