package com.taobao.taocoupon;

/**
 * Stands in for R.styleable: the attrs of res/values/attrs.xml that each custom view reads, in the
 * index order its caller reads them (declared in that order, so the ids ascend as
 * obtainStyledAttributes needs).
 */
public final class AttrIds {
	/** 0: x corner radius, 1: y corner radius (dimensions). */
	public static final int[] RoundAngleImageView = { R.attr.cornerRadiusX, R.attr.cornerRadiusY };

	/** 0: track when on, 1: track when off, 2: thumb (bitmap drawables). */
	public static final int[] SlidButton = { R.attr.slidOnDrawable, R.attr.slidOffDrawable, R.attr.slidThumbDrawable };

	private AttrIds() {
	}
}
