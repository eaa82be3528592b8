/*
 * Builds one equally weighted TabView per adapter page inside a LinearLayout that scrolls
 * sideways. setViewPager must come before notifyDataSetChanged, which reads viewPager. Page
 * selections and tab clicks both end in selectTab, which marks one tab selected and centres it.
 * onMeasure refreshes maxTabWidth before each measure pass.
 */
package com.taobao.taocoupon.ui.pagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of tabs, one TabView per page of a ViewPager, titled by the adapter's page titles.
 * Tapping a tab turns to its page; turning the pager selects the tab and scrolls it into view.
 * The pager's page changes are passed on to the listener set with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener,
		TabWidthProvider, View.OnClickListener {
	/** Widest a tab may be (TabView reads it); 0 leaves tabs unlimited. */
	int maxTabWidth;

	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill viewport stretches tabLayout to the scroll view's width when the tabs are narrower,
		// so the weighted tabs fill the row.
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// The pager holds a single such listener, so any listener set on it before is replaced
		// here; other code gets page events only through this class's setOnPageChangeListener.
		pager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/** Rebuilds the tabs from the pager's adapter. */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// With no adapter there are no tabs, so selectTab selects nothing and skips the scroll.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			TabView tab = new TabView(this, getContext());
			tab.index = i;
			tab.setFocusable(true);
			tab.setOnClickListener(this);
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			// Width 0 with weight 1 splits the row evenly: four tabs in a 720 px row get 180 px
			// each.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		selectTab(viewPager.getCurrentItem());
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The tabs share the width; on an unbounded width each tab keeps its own.
		int count = tabLayout.getChildCount();
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		// For example, an EXACTLY or AT_MOST spec of 720 px with 4 tabs gives 180; no tabs or an
		// UNSPECIFIED mode gives 0.
		maxTabWidth = bounded && count > 0 ? MeasureSpec.getSize(widthMeasureSpec) / count : 0;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setSelected(i == position);
		}
		// Guards against a current item past the last tab, as when the adapter is empty.
		if (position < tabLayout.getChildCount()) {
			View tab = tabLayout.getChildAt(position);
			// Centres the tab: left 600, row 720 and tab 180 scroll to 600 - 270 = 330. Before the
			// first layout every width is 0, so it scrolls to 0.
			smoothScrollTo(tab.getLeft() - (getWidth() - getTabWidth(position)) / 2, 0);
		}
	}

	@Override
	public int getTabWidth(int position) {
		return tabLayout.getChildAt(position).getWidth();
	}

	@Override
	public void onClick(View v) {
		viewPager.setCurrentItem(((TabView) v).getIndex());
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
