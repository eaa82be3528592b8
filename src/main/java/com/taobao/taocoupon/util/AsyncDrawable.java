/*
 * Marks an ImageView as waiting on a BitmapLoadTask, so ImageLoader.getBitmapTask can find the
 * task to cancel or validate it. The task is held weakly, so getTask returns null once the task
 * has been collected.
 */
package com.taobao.taocoupon.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.taocoupon.AppConfig;

import java.lang.ref.WeakReference;

class AsyncDrawable extends BitmapDrawable {
	private final WeakReference taskRef;
	private static Bitmap placeholder;

	public AsyncDrawable(BitmapLoadTask task) {
		super(AppConfig.getContext().getResources(), getPlaceholder());
		taskRef = new WeakReference(task);
	}

	private static Bitmap getPlaceholder() {
		return placeholder;
	}

	public BitmapLoadTask getTask() {
		return (BitmapLoadTask) taskRef.get();
	}

}
