/*
 * Base fragment for a pull-to-refresh list that binds the hint views and the list from its layout
 * and sends refresh, retry and load-more to executeTask. A refresh checks the network first and,
 * when it is down, only closes the list's refresh header; load-more runs the task without the
 * check. saveVisibility and restoreVisibility record and re-apply the four views' visibility,
 * skipping views that were null when saved.
 */
package com.taobao.wireless.refresh;

import android.view.View;

import com.taobao.taocoupon.R;
import com.taobao.wireless.util.NetworkUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 列表页面fragment容器类 提供页面visivity改变，重新加载，等基础功能
 */
public abstract class RefreshFragment extends AsyncTaskFragment implements LoadMoreListener, RefreshListener {

    /**
     * Matches none of View's visibility constants, so it marks a view that was null when saved.
     */
    static int UNSET_VISIBILITY = 828;
    protected AtomicBoolean firstLoad = new AtomicBoolean(true);
    public RefreshListView listView;
    protected View doingHint;
    protected View nodataHint;
    protected View retryHint;

    // 保存组件原始visivitiy
    private VisibilitySnapshot savedVisibility = new VisibilitySnapshot();

    private void setVisibilityIfSet(View view, int visibility) {
        if (view != null && visibility != UNSET_VISIBILITY) {
            view.setVisibility(visibility);
        }
    }

    private int getVisibilityOrUnset(View view) {
        return view == null ? UNSET_VISIBILITY : view.getVisibility();
    }

    @Override
    public void onLoadMore() {
        executeTask((Object[])null);
    }

    /**
     * 只加载一次
     */
    public void loadOnce() {
        // getAndSet makes only the first call refresh, even when calls race.
        if (firstLoad.getAndSet(false)) {
            onRefresh();
        }
    }

    /**
     * 保存界面组件可见状态
     */
    protected void saveVisibility() {
        savedVisibility.doingVisibility = getVisibilityOrUnset(doingHint);
        savedVisibility.listVisibility = getVisibilityOrUnset(listView);
        savedVisibility.nodataVisibility = getVisibilityOrUnset(nodataHint);
        savedVisibility.retryVisibility = getVisibilityOrUnset(retryHint);
    }

    /**
     * 恢复界面组件可见状态
     */
    protected void restoreVisibility() {
        setVisibilityIfSet(doingHint, savedVisibility.doingVisibility);
        setVisibilityIfSet(nodataHint, savedVisibility.nodataVisibility);
        setVisibilityIfSet(listView, savedVisibility.listVisibility);
        setVisibilityIfSet(retryHint, savedVisibility.retryVisibility);
    }

    /**
     * The retry hint must exist in the layout, since it gets its click listener at once.
     */
    protected void bindViews(View view) {
        doingHint = view.findViewById(R.id.listview_doing_hint);
        nodataHint = view.findViewById(R.id.listview_nodata_hint);
        retryHint = view.findViewById(R.id.listview_retry_hint);
        retryHint.setOnClickListener(new RetryClickListener(this));
        listView = (RefreshListView) view.findViewById(R.id.listview_common);
    }

    @Override
    public void onRefresh() {
        boolean isAvailable = NetworkUtil.checkNetwork(getActivity());
        if (!isAvailable) {
            // Without a network the task is not started, and the header is closed so it does not
            // keep spinning.
            listView.onRefreshComplete();
        } else {
            executeTask((Object[])null);
        }
    }
}
