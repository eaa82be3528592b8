/*
 * Adds drag-to-reorder and drag-to-remove to a ListView. A qualifying press on a row snapshots it
 * into an ImageView overlay placed through WindowManager. Each move then shifts the overlay, picks
 * a target position, reshapes rows to open a gap and scrolls near the edges. Release or cancel
 * removes the overlay, reports either a removal or a drop, and restores row heights. FlingListener
 * shares dragView, tempRect and sourcePosition and can end a drag early.
 */
package com.taobao.taocoupon.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.taobao.taocoupon.R;

public class TouchInterceptor extends ListView {
	private DragListener dragListener;
	private DropListener dropListener;
	RemoveListener removeListener;
	private int upScrollBound;
	private int downScrollBound;
	private int listHeight;
	private int touchOffsetY;
	private int touchOffsetX;
	private int dragOffsetY;
	private int dragOffsetX;
	private int dragPosition;
	int sourcePosition;
	ImageView dragView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private int itemHeight;
	private final int touchSlop;

	/**
	 * Selects the remove behaviour. 0 enables fling removal; 1 fades the overlay and removes on a
	 * release past three quarters of its width; 0 and 2 (set by setTrashcan) let the overlay
	 * follow the finger horizontally; other values pin it at x = 0.
	 */
	private int removeMode = -1;
	private Bitmap dragBitmap;
	private int halfItemHeight;
	private int doubleItemHeight;
	private GestureDetector gestureDetector ;
	Rect tempRect = new Rect();
	private Drawable trashcan ;

	public TouchInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration viewConf = ViewConfiguration.get(context);
		touchSlop = viewConf.getScaledTouchSlop();
		itemHeight = getResources().getDimensionPixelSize(
				R.dimen.default_listview_height);
		halfItemHeight = itemHeight / 2;
		doubleItemHeight = itemHeight * 2;
	}

	private int getAdjustedPosition(int y) {
		// The probe point sits half a row above the overlay's top edge, and rows at or above the
		// source shift by one. Example: itemHeight 100, touchOffsetY 30 and y 350 give relativeY
		// 220. If that hits position 2 while the source is 4, the target is 3. Below every row the
		// result stays -1, and callers skip it.
		int relativeY = y - touchOffsetY - halfItemHeight;
		int position = getPositionAt(0, relativeY);
		if (position >= 0) {
			if (position <= sourcePosition) {
				position++;
			}
		} else if (relativeY < 0) {
			position = 0;
		}
		return position;
	}

	private int getPositionAt(int x, int y) {
		// A point above the first child is shifted down one row height, and a hit there yields the
		// previous position. When that gives 0 or -1, the plain scan below runs instead.
		if (y < 0) {
			int position = getPositionAt(x, itemHeight + y);
			if (position > 0) {
				return position - 1;
			}
		}
		Rect frame = tempRect;
		final int count = getChildCount();
		for (int i = count - 1; i >= 0; i--) {
			final View child = getChildAt(i);
			child.getHitRect(frame);
			if (frame.contains(x, y)) {
				return getFirstVisiblePosition() + i;
			}
		}
		return -1;
	}

	private void updateItemHeights() {
		int visibleIndex = dragPosition - getFirstVisiblePosition();

		// When the target is below the source, the row one index further down is widened instead.
		if (dragPosition > sourcePosition) {
			visibleIndex++;
		}
		int headerViewCount = getHeaderViewsCount();
		View sourceView = getChildAt(sourcePosition - getFirstVisiblePosition());
		for (int i = 0; true; i++) {
			View child = getChildAt(i);
			if (child == null) {
				return;
			}

			int height = itemHeight;
			int visibility = View.VISIBLE;

			// A target among the header rows widens the first row after the headers, unless that
			// row is the source, which is hidden.
			if (dragPosition < headerViewCount && i == headerViewCount) {
				if (!child.equals(sourceView)) {
					height = doubleItemHeight;
				} else {
					visibility = View.INVISIBLE;
				}
			} else if (child.equals(sourceView)) {
				// The source row is hidden in place when nothing has moved or when it is the last
				// item. Otherwise it collapses to 1 pixel, so the widened row alone shows the gap.
				if (dragPosition == sourcePosition
						|| getPositionForView(child) == getCount() - 1) {
					visibility = View.INVISIBLE;
				} else {
					height = 1;
				}
			} else if ((i == visibleIndex && dragPosition >= headerViewCount && dragPosition < getCount() - 1)) {
				height = doubleItemHeight;
			}
			android.view.ViewGroup.LayoutParams params = child
					.getLayoutParams();
			params.height = height;
			child.setLayoutParams(params);
			child.setVisibility(visibility);
		}

	}

	private void startDrag(Bitmap bm, int x, int y) {
		clearDragView();
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Row-relative offsets turn the touch point into the row's left and top edges. The
		// raw-minus-local offsets then move that point into the screen coordinates where the
		// overlay window is placed.
		windowParams.x = x - touchOffsetX + dragOffsetX;
		windowParams.y = y - touchOffsetY + dragOffsetY;

		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// Because the overlay is neither focusable nor touchable, touches keep reaching the list.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;

		Context context = getContext();
		ImageView v = new ImageView(context);
		v.setBackgroundColor(0xFF00FFFF);
		v.setPadding(0, 0, 0, 0);
		v.setImageBitmap(bm);
		dragBitmap = bm;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(v, windowParams);
		dragView = v;
	}

	void resetItemLayout(boolean resetSelect) {
		for (int i = 0; true; i++) {
			View child = getChildAt(i);
			if (child == null) {
				// Past the last child, resetSelect rebuilds the rows by setting the adapter again.
				// It then restores the first visible position and its top offset, so the list does
				// not jump.
				if (resetSelect) {
					int position = getFirstVisiblePosition();
					int y = getChildAt(0).getTop();
					setAdapter(getAdapter());
					setSelectionFromTop(position, y);
				}
				try {
					// layoutChildren may create further children to reset. An
					// IllegalStateException from it is ignored, and the loop ends when no child
					// appears.
					layoutChildren();
					child = getChildAt(i);
				} catch (IllegalStateException ex) {
				}
				if (child == null) {
					return;
				}
			}
			android.view.ViewGroup.LayoutParams params = child
					.getLayoutParams();
			params.height = itemHeight;
			child.setLayoutParams(params);
			child.setVisibility(View.VISIBLE);
		}
	}

	final void clearDragView() {
		if (dragView != null) {
			dragView.setVisibility(View.GONE);
			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			wm.removeView(dragView);
			dragView.setImageDrawable(null);
			dragView = null;
		}
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
		if (trashcan != null) {
			trashcan.setLevel(0);
		}
	}

	private void updateScrollBounds(int y) {
		// Once the finger passes a third of the height, the bounds move out to the thirds.
		// Example: height 900, touch at 100 and slop 16 start upScrollBound at 84; moving to 300
		// raises it to 300.
		if (y >= listHeight / 3) {
			upScrollBound = listHeight / 3;
		}
		if (y <= listHeight * 2 / 3) {
			downScrollBound = listHeight * 2 / 3;
		}
	}

	private void updateDragView(int x, int y) {
		if (removeMode == 1) {
			int width = dragView.getWidth();
			float alpha = 1.0f;
			// Past half the overlay width, alpha falls linearly: width 400 and x 300 give 100 /
			// 200 = 0.5.
			if (x > width / 2) {
				alpha = ((float) (width - x)) / (width / 2);
			}
			windowParams.alpha = alpha;
		}
		if (removeMode == 0 || removeMode == 2) {
			windowParams.x = x - touchOffsetX + dragOffsetX;
		} else {
			windowParams.x = 0;
		}
		windowParams.y = y - touchOffsetY + dragOffsetY;
		windowManager.updateViewLayout(dragView, windowParams);
		if (trashcan != null) {
			int width = dragView.getWidth();
			if (y > getHeight() * 3 / 4) {
				trashcan.setLevel(2);
			} else if (width > 0 && x > width / 4) {
				trashcan.setLevel(1);
			} else {
				trashcan.setLevel(0);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (removeListener != null && gestureDetector == null) {
			if (removeMode == 0) {
				gestureDetector = new GestureDetector(getContext(),
						new FlingListener(TouchInterceptor.this));
			}
		}
		if (dragListener != null || dropListener != null) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				int itemPosition = pointToPosition(x, y);
				if (itemPosition == INVALID_POSITION) {
					break;
				}
				ViewGroup item = (ViewGroup) getChildAt(itemPosition
						- getFirstVisiblePosition());

				touchOffsetX = x - item.getLeft();
				touchOffsetY = y - item.getTop();
				dragOffsetX = ((int) ev.getRawX()) - x;
				dragOffsetY = ((int) ev.getRawY()) - y;
				// dragging only starts when the touch is right of x = 256
				if (x > 256) {
					View dragger = item;
					dragger.setDrawingCacheEnabled(true);
					Bitmap bm = Bitmap.createBitmap(dragger.getDrawingCache());
					startDrag(bm, x, y);
					dragPosition = itemPosition;
					sourcePosition = itemPosition;
					listHeight = getHeight();
					int touchSlop = this.touchSlop;
					// Scroll bounds start at the thirds of the list, pushed past the touch point
					// by touchSlop, so a press near an edge does not scroll at once.
					upScrollBound = Math.min(y - touchSlop, listHeight / 3);
					downScrollBound = Math.max(y + touchSlop, listHeight * 2
							/ 3);
					return false;
				}
				clearDragView();
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (gestureDetector != null) {
			// The fling detector sees every event first, so a fling can end the drag before the
			// code below runs.
			gestureDetector.onTouchEvent(event);
		}
		if ((dragListener != null || dropListener != null)
				&& dragView != null) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Rect r = tempRect;
				// The overlay's bounds are read before clearDragView removes it, for the
				// removeMode 1 test.
				dragView.getDrawingRect(r);
				clearDragView();
				if (removeMode == 1) {
					if (event.getX() > r.right * 3 / 4) {
						if (removeListener != null) {
							removeListener.onRemove(sourcePosition);
						}
						resetItemLayout(true);
						break;
					}
				}
				if (dropListener != null && dragPosition >= 0
						&& dragPosition < getCount()) {
					dropListener.onDrop(sourcePosition, dragPosition);
				}
				resetItemLayout(false);
				break;
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				int x = (int) event.getX();
				int y = (int) event.getY();
				updateDragView(x, y);
				int position = getAdjustedPosition(y);
				if (position >= 0) {
					if (action == MotionEvent.ACTION_DOWN
							|| position != dragPosition) {
						if (dragListener != null) {
							dragListener.onDrag(dragPosition, position);
						}
						dragPosition = position;
						updateItemHeights();
					}

					int speed = 0;
					
					updateScrollBounds(y);
					// Below downScrollBound the speed is 16 past the midpoint to the bottom, else
					// 4, or 1 once the last item shows. For example, with height 900 and bound
					// 600, y 800 passes 750 and gives 16. Above upScrollBound the speed is -16 in
					// the top half of that band, else -4, and 0 when the list already rests at its
					// top.
					if (y > downScrollBound) {
						if (getLastVisiblePosition() < getCount() - 1) {
							if (y > (listHeight + downScrollBound) / 2) {
								speed = 16;
							} else {
								speed = 4;
							}
						} else {
							speed = 1;
						}
					} else if (y < upScrollBound) {
						if (y < upScrollBound / 2) {
							speed = -16;
						} else {
							speed = -4;
						}
						if (getFirstVisiblePosition() == 0
								&& getChildAt(0).getTop() >= getPaddingTop()) {
							speed = 0;
						}
					}
					if (speed != 0) {
						smoothScrollBy(speed, 30);
					}
				}

				break;
			default:
				break;
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	public void setTrashcan(Drawable trash) {
		trashcan = trash;
		removeMode = 2;
	}

}
