/*
 * ListView with a pull-down header that asks its RefreshListener for a refresh, and a footer that
 * asks its LoadMoreListener for the next page once scrolling stops at the end. onTouchEvent turns
 * a third of the finger's travel into header padding and moves through the state constants, and
 * updateHeader shows each state through the header's padding, arrow, text and spinner. A refresh
 * or page load ends only when the owner calls onRefreshComplete, which returns to idle and lets
 * setHasMore show or hide the footer. Both features stay off until their setters enable them.
 */
package com.taobao.wireless.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.taocoupon.R;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * RELEASE_TO_REFRESH is reached once the pull passes the header height, and release refreshes.
	 * PULL_TO_REFRESH is a shorter pull that collapses on release.
	 */
	private static final int STATE_RELEASE_TO_REFRESH = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	/**
	 * Set when a pull is released past the header height; touch moves and releases change no state
	 * until onRefreshComplete.
	 */
	private static final int STATE_REFRESHING = 2;
	/**
	 * Idle state, the only one in which a new pull or page load can begin.
	 */
	private static final int STATE_DONE = 3;
	private static final int STATE_LOADING = 4;
	/**
	 * Set while the next page loads; no header case handles it, so it only blocks pulls and
	 * further loads until onRefreshComplete.
	 */
	private static final int STATE_LOADING_MORE = 5;

	/**
	 * Top padding in pixels while refreshing, leaving the header shown with that much space above
	 * it.
	 */
	private static final int PADDING = 30;

	private LayoutInflater inflater;
	private LinearLayout headerView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;


	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;
	private RefreshListener refreshListener;


	/**
	 * Measured once at construction; a top padding of minus this hides the header above the list.
	 */
	private int headerHeight;

	/**
	 * The header row is position 0, so a pull starts only while position 0 or 1 is the first one
	 * shown.
	 */
	private int firstVisibleItem;
	private boolean isBack;//是否还原了箭头动画
	private int state;
	/**
	 * True from the event that recorded startY until the finger lifts, so startY is taken once per
	 * gesture.
	 */
	private boolean pullStarted;
	private boolean lastItemVisible;
	private View footerView;
	private boolean refreshEnabled;
	private boolean loadMoreEnabled;
	// 翻页用的属性
	private boolean hasMore;
	private LoadMoreListener loadMoreListener;

	
	public RefreshListView(Context context) {
		super(context);
		initView(context);
	}

	@SuppressLint("NewApi")
	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		if (Build.VERSION.SDK_INT > 9) {
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		// 标题部分

		headerView = (LinearLayout) inflater.inflate(R.layout.listview_header,null);
		arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

			
		measureView(headerView);
		// With a header measured at 60 px, a top padding of -60 places it wholly above the first
		// row.
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		// Added as not selectable, and from the constructor, so it is in place before any adapter
		// is set.
		addHeaderView(headerView, null, false);

		// The list listens to its own scrolling; a caller's setOnScrollListener would replace this
		// and stop load-more.
		setOnScrollListener(this);

		// The arrow turns half a circle over 250 ms when release would refresh; fillAfter keeps it
		// turned until cleared.
		flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);

		reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(200);
		reverseFlipAnimation.setFillAfter(true);

		footerView = inflater.inflate(R.layout.listview_footer, null);
		state = STATE_DONE;

		refreshEnabled = false;
		loadMoreEnabled = false;
	}

	/**
	 * Measures a view before layout so its natural height is known: both sizes are unspecified
	 * unless the params fix a positive height, which is then used exactly.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * States with no case here, STATE_LOADING and STATE_LOADING_MORE, leave the header as it is.
	 */
	private void updateHeader() {
		switch (state) {
		case STATE_RELEASE_TO_REFRESH:
			removeFooterView(footerView);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_release_label);
			tipsTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(flipAnimation);
			arrowImageView.setVisibility(View.VISIBLE);
			break;
		case STATE_PULL_TO_REFRESH:
			removeFooterView(footerView);

			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			// isBack is true only when the pull fell back from release-to-refresh, so the arrow
			// turns back only then and a fresh pull shows it unturned.
			if (isBack) {
				isBack = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseFlipAnimation);
				tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			} else {
				tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			}
			arrowImageView.setVisibility(View.VISIBLE);
			break;
		case STATE_REFRESHING:
			removeFooterView(footerView);
			// The header stays fully open with PADDING above it until onRefreshComplete collapses
			// it.
			headerView.setPadding(0, PADDING, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		case STATE_DONE:
			// A pull let go short of refreshing puts back the footer it removed.
			setHasMore(hasMore);
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.arrow_down);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void notifyLoadMore() {
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

	/**
	 * Ends both a refresh and a page load, since both leave the idle state; until it is called,
	 * pulls and further loads stay blocked.
	 */
	public void onRefreshComplete() {
		state = STATE_DONE;
		updateHeader();
	}

	/**
	 * 设置加载更多的监听
	 * 
	 * @param listener
	 * @param enabled
	 */
	public void setLoadMoreListener(LoadMoreListener listener, boolean enabled) {
		loadMoreListener = listener;
		loadMoreEnabled = enabled;
	}

	/**
	 * 设置刷新的监听
	 * 
	 * @param listener
	 * @param enabled
	 */
	public void setOnRefreshListener(RefreshListener listener, boolean enabled) {
		refreshListener = listener;
		refreshEnabled = enabled;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		if (loadMoreEnabled) {
			// With rows 16 to 18 shown out of 20, 16 + 3 = 19 >= 19, so the end counts as visible
			// one row before the last; the count includes the header and any footer.
			if ((this.firstVisibleItem + visibleItemCount) >= totalItemCount - 1) {
				lastItemVisible = true;
			} else {
				lastItemVisible = false;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (loadMoreEnabled) {
			// A load starts only once scrolling settles with the end in view, not during a fling.
			if (lastItemVisible && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// Requiring the idle state keeps a load from starting during a refresh or while
				// another page is loading.
				if (hasMore && state == STATE_DONE) {
					state = STATE_LOADING_MORE;
					updateHeader();
					notifyLoadMore();
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshEnabled) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A gesture starting further down is not tracked here; ACTION_MOVE starts tracking
				// later if the list reaches the top.
				if (firstVisibleItem <= 1 && !pullStarted) {
					pullStarted = true;
					startY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE: {
				int tmpY = (int) ev.getY();
				if (!pullStarted && firstVisibleItem <= 1) {
					pullStarted = true;
					// startY is then where the top was reached, so the pull distance counts only
					// travel from there.
					startY = tmpY;
				}
				if (state != STATE_REFRESHING && pullStarted && state != STATE_LOADING) {
					if (state == STATE_RELEASE_TO_REFRESH) {
						// Pins the list to its top while pulling, so the header opens instead of
						// rows scrolling.
						setSelection(0);
						//为了推动的更自然,按照比率来算.
						if (((tmpY - startY) / 3) < headerHeight && (tmpY - startY) > 0) {
							state = STATE_PULL_TO_REFRESH;
							updateHeader();
						} else if (tmpY - startY <= 0) {
							state = STATE_DONE;
							updateHeader();
						}
					}
					if (state == STATE_PULL_TO_REFRESH) {
						setSelection(0);
						// With a 60 px header, 180 px of travel gives 60 and switches to
						// release-to-refresh; integer division makes 179 px give 59, still short.
						if (((tmpY - startY) / 3) >= headerHeight) {
							state = STATE_RELEASE_TO_REFRESH;
							isBack = true;
							updateHeader();
						} else if (tmpY - startY <= 0) {
							state = STATE_DONE;
							updateHeader();
						}
					}
					// The checks run in order, so one move can go from idle to pulling and get its
					// padding set below in the same event.
					if (state == STATE_DONE && (tmpY - startY) > 0) {
						state = STATE_PULL_TO_REFRESH;
						updateHeader();
					}
					if (state == STATE_PULL_TO_REFRESH) {
						// With a 60 px header and 90 px of travel, the padding is -60 + 30 = -30,
						// so half the header shows.
						headerView.setPadding(0, -1 * headerHeight + (tmpY - startY) / 3, 0, 0);
					}
					if (state == STATE_RELEASE_TO_REFRESH) {
						headerView.setPadding(0, (tmpY - startY) / 3 - headerHeight, 0, 0);
					}
				}
			}
				break;
			case MotionEvent.ACTION_UP:
				// A short pull collapses back to idle; a pull past the header height starts the
				// refresh and calls the listener.
				if (state != STATE_REFRESHING && state != STATE_LOADING) {
					if (state == STATE_PULL_TO_REFRESH) {
						state = STATE_DONE;
						updateHeader();
					}
					if (state == STATE_RELEASE_TO_REFRESH) {
						state = STATE_REFRESHING;
						updateHeader();
						notifyRefresh();
					}
				}
				// Tracking is cleared on every release, so the next gesture records a new startY.
				pullStarted = false;
				isBack = false;
				break;
			}
		}
		boolean handled;
		try {
			handled = super.onTouchEvent(ev);
		} catch (Exception e) {
			handled = false;
		}
		return handled;
	}
	
	private int startY;

	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void setHasMore(boolean more) {
		hasMore = more;
		// The footer is added or removed only while load-more is enabled. The refresh states of
		// updateHeader also remove it, and its done state adds it back here.
		if (loadMoreEnabled && hasMore && getFooterViewsCount() == 0) {
			// getFooterViewsCount counts every footer, so this footer is added only when the list
			// has none.
			addFooterView(footerView);
		} else if (loadMoreEnabled && !hasMore && getFooterViewsCount() > 0) {
			removeFooterView(footerView);
		}
	}

	public void setLastUpdated(CharSequence text) {
		if (text != null) {
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setText(text);
		} else {
			lastUpdatedTextView.setVisibility(View.GONE);
		}
	}
}
