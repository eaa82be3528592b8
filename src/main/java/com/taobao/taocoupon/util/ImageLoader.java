/*
 * Shows remote images in ImageViews using a memory cache, a disk cache and background downloads.
 * display maps a URL to a file named by its hash code in getDiskCacheDir and tries the LruCache,
 * then that file. Otherwise it tags the view with an AsyncDrawable and starts a BitmapLoadTask,
 * which downloads through downloadBitmap and later fills both caches. cancelPreviousTask keeps at
 * most one pending task per view, and downloads share a static pool of two threads.
 */
package com.taobao.taocoupon.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.taobao.taocoupon.TaoCouponApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

@SuppressLint("NewApi")
public class ImageLoader {

	private TaoCouponApplication application;
	/**
	 * Keyed by disk cache file path rather than URL; BitmapLoadTask writes into it directly.
	 */
	LruCache memoryCache;

	private static Executor threadPool;

	public ImageLoader(TaoCouponApplication application) {
		ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
		int memClass = am.getMemoryClass();

		// memClass is in megabytes, so this is one eighth of the app heap in bytes; for example,
		// 64 gives 8,388,608. The value goes to BitmapLruCache as its limit.
		int cacheSize = 1024 * 1024 * memClass / 8;// 1/8的预留的内存空间大小
		this.application = application;
		this.memoryCache = new BitmapLruCache(this, cacheSize);
	}

	/**
	 * Performs a blocking GET with a new client per call, so it must run off the UI thread. It
	 * returns null, after logging, on a non-200 status, a missing entity, an undecodable body or
	 * any exception.
	 */
	static Bitmap downloadBitmap(String url) {

		HttpParams params = new BasicHttpParams();
		params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

		HttpClient client = new DefaultHttpClient(params);
		HttpGet getRequest = new HttpGet(url);

		try {
			HttpResponse response = client.execute(getRequest);

			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				com.taobao.joylabs.joypushservice.utils.PushLog.error("ImageDownloader", "Error " + statusCode + " while retrieving bitmap from " + url);
				return null;
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();

					final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					return bitmap;
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			// Aborting releases the connection held by the failed request.
			getRequest.abort();
			com.taobao.joylabs.joypushservice.utils.PushLog.error("ImageDownloader", "Error while retrieving bitmap from " + url + e.toString());
		}
		return null;
	}

	void writeBitmap(Bitmap image, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument has no effect. Failures are printed and the
			// stream is closed quietly.
			image.compress(Bitmap.CompressFormat.PNG, 80, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Always consults the memory and disk caches and applies no processor.
	 */
	public void loadImage(String url, ImageView imageView) {
		display(url, imageView, true);
	}

	public void display(String url, ImageView imageView, BitmapProcessor processor, boolean useMemCache) {
		// A null URL becomes an empty string so that hashCode and the URL comparison do not throw.
		if (url == null) {
			url = "";
		}

		// false means this view already has a pending task for the same URL, so nothing is
		// restarted.
		if (!cancelPreviousTask(url, imageView)) {
			return;
		}

		String filename = String.valueOf(url.hashCode());
		File cacheDir = getDiskCacheDir(imageView.getContext());
		File bitmapFile = null;
		Bitmap bitmap = null;

		if (cacheDir != null) {
			bitmapFile = new File(cacheDir, filename);
		}

		// With useMemCache false, both memory and disk lookups are skipped, forcing a download
		// even when the file exists.
		if (useMemCache && bitmapFile != null) {// 优先取内存内的bitmap
			bitmap = (Bitmap) memoryCache.get(bitmapFile.getPath());

			if (bitmap == null) {
				bitmap = BitmapFactory.decodeFile(bitmapFile.getPath());

				if (bitmap != null) {
					memoryCache.put(bitmapFile.getPath(), bitmap);
				}
			}
		}

		// The AsyncDrawable links view and task: showBitmap paints only while the view still holds
		// it, and a later display call finds and cancels the task through it.
		if (bitmap == null) {
			BitmapLoadTask task = new BitmapLoadTask(this, imageView, processor);
			AsyncDrawable drawable = new AsyncDrawable(task);
			imageView.setImageDrawable(drawable);
			task.startLoading(url);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	public void display(String url, ImageView imageView, boolean useMemCache) {
		display(url, imageView, null, useMemCache);
	}

	/**
	 * Returns null for a null view, a drawable that is not an AsyncDrawable, or a collected task.
	 */
	static BitmapLoadTask getBitmapTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getTask();
			}
		}
		return null;
	}

	/**
	 * pictures dir on external storage if mounted, else the cache dir; may be null
	 */
	static File getDiskCacheDir(Context context) {
		File cacheDir;
		// getExternalFilesDir can return null, which callers treat as having no disk cache; the
		// result of mkdirs is ignored.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		} else {
			cacheDir = context.getCacheDir();
		}
		if (cacheDir != null && !cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return cacheDir;
	}

	/**
	 * Synchronized so that concurrent first calls create only one pool.
	 */
	static synchronized Executor getExecutor() {
		if (threadPool == null) {
			threadPool = Executors.newFixedThreadPool(2);
		}
		return threadPool;
	}

	private static boolean cancelPreviousTask(String url, ImageView imageView) {
		BitmapLoadTask task = getBitmapTask(imageView);
		if (task != null) {
			String taskUrl = task.url;
			// A task whose url is still null has not reached doInBackground, so it is cancelled
			// even if it was started for this same URL.
			if ((taskUrl == null) || (!taskUrl.equals(url))) {
				task.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}

}
