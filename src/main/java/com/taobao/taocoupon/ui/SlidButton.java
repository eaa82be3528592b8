/*
 * Draws an on/off switch from three bitmaps (an on background, an off background and a thumb) and
 * toggles it by touch. The thumb follows the finger while it is down. On release, the side of the
 * midpoint decides the checked state, and the listener hears of any change. Both image-taking
 * constructors derive the bitmaps and the thumb's two resting rectangles.
 */
package com.taobao.taocoupon.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.taobao.taocoupon.R;

public class SlidButton extends View implements OnTouchListener {

	private boolean checked = false;

	private boolean touching = false;

	private float downX, currentX;

	private OnChangedListener listener;

	public boolean hasListener = false;

	private Drawable onDrawable;

	private Drawable offDrawable;

	private Drawable thumbDrawable;

	private Bitmap onBitmap;

	private Bitmap offBitmap;

	private Bitmap thumbBitmap;

	private Rect thumbStartRect;

	/**
	 * The checked resting place puts the thumb's right edge on the off image's right edge. For
	 * example, an 80 wide off image and a 30 wide thumb give a left edge of 50.
	 */
	private Rect thumbEndRect;

	public SlidButton(Context context, Drawable onDrawable,
			Drawable offDrawable, Drawable thumbDrawable) {
		super(context);
		this.onDrawable = onDrawable;
		this.offDrawable = offDrawable;
		this.thumbDrawable = thumbDrawable;
		// The same bitmaps, thumb bounds and touch handling as the attribute constructor.
		onBitmap = ((BitmapDrawable) onDrawable).getBitmap();
		offBitmap = ((BitmapDrawable) offDrawable).getBitmap();
		thumbBitmap = ((BitmapDrawable) thumbDrawable).getBitmap();
		thumbStartRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap
				.getHeight());
		thumbEndRect = new Rect(offBitmap.getWidth() - thumbBitmap.getWidth(),
				0, offBitmap.getWidth(), thumbBitmap.getHeight());
		setOnTouchListener(this);
	}

	public SlidButton(Context context) {
		super(context);
	}

    @SuppressLint("Recycle")
	public SlidButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SlidButton);
		int count = a.getIndexCount();
		// Only attributes actually present are visited, and each drawable must be a BitmapDrawable
		// for the casts below.
		for (int i = 0; i < count; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			case R.styleable.SlidButton_slidOnDrawable:
				onDrawable = a.getDrawable(attr);
				break;
			case R.styleable.SlidButton_slidOffDrawable:
				offDrawable = a.getDrawable(attr);
				break;
			case R.styleable.SlidButton_slidThumbDrawable:
				thumbDrawable = a.getDrawable(attr);
				break;
			}
		}
		onBitmap = ((BitmapDrawable) onDrawable).getBitmap();
		offBitmap = ((BitmapDrawable) offDrawable).getBitmap();
		thumbBitmap = ((BitmapDrawable) thumbDrawable).getBitmap();
		thumbStartRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap
				.getHeight());
		thumbEndRect = new Rect(offBitmap.getWidth() - thumbBitmap.getWidth(),
				0, offBitmap.getWidth(), thumbBitmap.getHeight());
		setOnTouchListener(this);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A switch made with only a context has no images, so there is nothing to draw.
		if (onBitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		Paint paint = new Paint();

		float x;

		// While touching, the background follows the finger: left of the midpoint shows the off
		// image. For example, a 100 wide image with currentX 60 shows the on image.
		if (currentX < onBitmap.getWidth() / 2) {
			canvas.drawBitmap(offBitmap, matrix, paint);
		} else {
			canvas.drawBitmap(onBitmap, matrix, paint);
		}

		// While touching, the thumb is centred on the finger. Otherwise the checked state places
		// it and draws the matching background over the first choice.
		if (touching) {
			if (currentX >= onBitmap.getWidth()) {
				x = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
			} else {
				x = currentX - thumbBitmap.getWidth() / 2;
			}

		} else if (checked) {
			x = thumbEndRect.left;
			canvas.drawBitmap(onBitmap, matrix, paint);
		} else {
			x = thumbStartRect.left;
			canvas.drawBitmap(offBitmap, matrix, paint);
		}

		// Clamping keeps the thumb inside the image. With width 100 and a 40 wide thumb, currentX
		// 30 gives 10, and currentX 120 gives 80, which is cut to 60.
		if (x < 0) {
			x = 0;
		} else if (x > onBitmap.getWidth() - thumbBitmap.getWidth()) {
			x = onBitmap.getWidth() - thumbBitmap.getWidth();
		}
		canvas.drawBitmap(thumbBitmap, x, 0, paint);
		// Stops the parent from intercepting touches, so a scrolling container does not take over
		// a drag across the switch.
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press outside the image bounds returns false, so this gesture is not handled here.
			if (event.getX() > onBitmap.getWidth()
					|| event.getY() > onBitmap.getHeight()) {
				return false;
			}
			touching = true;
			downX = event.getX();
			currentX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			boolean lastChecked = checked;
			if (event.getX() >= onBitmap.getWidth() / 2) {
				checked = true;
			} else {
				checked = false;
			}
			if (hasListener && lastChecked != checked) {
				listener.onChanged(checked);
			}
			break;
		}
		invalidate();
		return true;
	}

	public void setChecked(boolean checked) {
		// Changes the state without calling the listener; the view shows the new state at its next
		// redraw.
		this.checked = checked;
	}

	public void setOnChangedListener(OnChangedListener listener) {
		hasListener = true;
		this.listener = listener;
	}

}
