/*
 * Downloads one image URL off the UI thread and runs the optional BitmapProcessor on it. Back on
 * the UI thread, it shows the result only if the ImageView still points back to this task through
 * its AsyncDrawable. A shown bitmap is also put in the loader's memory cache and written to the
 * disk cache, under the same URL hash-code file that ImageLoader.display reads.
 */
package com.taobao.taocoupon.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
	private final WeakReference imageViewRef;
	private final BitmapProcessor processor;
	/**
	 * Assigned on the background thread by loadBitmap, so it is null until the task actually
	 * starts. cancelPreviousTask compares it against a new request's URL.
	 */
	String url;
	final ImageLoader loader;

	public BitmapLoadTask(ImageLoader loader, ImageView imageView, BitmapProcessor processor) {
		super();
		this.loader = loader;
		this.imageViewRef = new WeakReference(imageView);
		this.processor = processor;
	}

	/**
	 * Before Honeycomb it uses execute; otherwise it uses the shared two-thread pool, so at most
	 * two downloads run at once.
	 */
	public final AsyncTask<String, Void, Bitmap> startLoading(String... params) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return super.execute(params);
		} else {
			return super.executeOnExecutor(ImageLoader.getExecutor(), params);
		}
	}

	protected void showBitmap(Bitmap bitmap) {
		if (isCancelled()) {
			bitmap = null;
		}
		if (imageViewRef != null) {
			ImageView imageView = (ImageView) imageViewRef.get();
			BitmapLoadTask bitmapWorkerTask = ImageLoader.getBitmapTask(imageView);
			// The bitmap is dropped if the view was reused for another request (its drawable now
			// names another task) or was collected (getBitmapTask of null returns null).
			if (this == bitmapWorkerTask && bitmap != null) {
				imageView.setImageBitmap(bitmap);

				// The file is keyed by hash code, so URLs with equal hash codes share one cache
				// file.
				String filename = String.valueOf(url.hashCode());
				File cacheDir = ImageLoader.getDiskCacheDir(imageView.getContext());
				if (cacheDir != null) {
					File bitmapFile = new File(cacheDir, filename);

					loader.memoryCache.put(bitmapFile.getPath(), bitmap);
					loader.writeBitmap(bitmap, bitmapFile);
				}
			}
		}
	}

	protected Bitmap loadBitmap(String... params) {
		url = params[0];
		Bitmap bitmap = ImageLoader.downloadBitmap(params[0]);

		if (bitmap != null && processor != null) {
			bitmap = processor.process(bitmap);
		}

		return bitmap;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}
}
