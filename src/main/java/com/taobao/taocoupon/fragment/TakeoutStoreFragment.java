/*
 * Shows a paged, pull-to-refresh list of takeout shops. onCreate builds the shared items list and
 * its StoreAdapter. A refresh sets a fresh query for page 1 and starts a StoreLoadTask, and
 * load-more raises the page number before loading again. Tapping a shop that has rules opens its
 * main screen; otherwise a toast says it has none.
 */
package com.taobao.taocoupon.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.activity.TakeoutShopMainActivity;
import com.taobao.taocoupon.api.ShopApi;
import com.taobao.taocoupon.model.SearchCondition;
import com.taobao.taocoupon.model.WeightedCounter;
import com.taobao.taocoupon.util.ToastUtil;
import com.taobao.wireless.refresh.RefreshFragment;

import java.util.ArrayList;

public class TakeoutStoreFragment extends RefreshFragment implements AdapterView.OnItemClickListener
{

    /**
     * Null until the first onRefresh, which is why onLoadMore checks it.
     */
    private WeightedCounter query;
    StoreAdapter adapter;
    ArrayList items;
    ShopApi helper = new ShopApi();

    public static TakeoutStoreFragment newInstance(boolean needLogin)
    {
        return new TakeoutStoreFragment();
    }

    @Override
    protected AsyncTask createTask()
    {
        return new StoreLoadTask(this, doingHint, nodataHint, retryHint, listView, query);
    }

    @Override
    public void onLoadMore()
    {
        if (query != null) {
            // For example, page 1 becomes page 2 before the base class starts the next load.
            query.pageNum = query.pageNum + 1;
            super.onLoadMore();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_listview_common, container, false);
        bindViews(view);

        // The adapter is built in onCreate, which runs before onCreateView, so it already exists
        // here.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this, true);
        listView.setLoadMoreListener(this, true);
        return view;
    }

    @Override
    protected String getPageName()
    {
        return "TakeoutStoreFragment";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        items = new ArrayList();
        adapter = new StoreAdapter(this, getActivity(), items);
    }

    // REFRESH SUPPORT
    @Override
    public void onRefresh()
    {
        // Each refresh starts again at page 1 with a new query object.
        query = new WeightedCounter(1, -1);
        executeParallel((Object[]) null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        loadOnce();
    }

    @Override
    public void onItemClick(AdapterView adaptervView, View view, int position, long id)
    {
        // Click positions include header rows, so with one header, position 3 becomes item 2. Taps
        // on headers or footers fall outside the range and are ignored.
        int p = position - listView.getHeaderViewsCount();
        if (p < 0 || p >= listView.getCount() - listView.getFooterViewsCount() - listView.getHeaderViewsCount()) {
            return;
        }
        SearchCondition item = (SearchCondition) adapter.getItem(p);
        if (item.getRuleCount() > 0) {
            Intent intent = new Intent(getActivity(), TakeoutShopMainActivity.class);
            intent.putExtra("ts", item);
            // Started from the activity with request code 120, so the activity receives the
            // result.
            getActivity().startActivityForResult(intent, 120);
        } else {
            ToastUtil.show(listView.getContext(), getString(R.string.takeout_shop_rule_null), true);
        }

    }
}
