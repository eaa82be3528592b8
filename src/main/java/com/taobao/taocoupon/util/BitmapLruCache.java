/*
 * An LruCache whose sizeOf counts each bitmap's pixel bytes, so maxSize is a byte budget.
 */
package com.taobao.taocoupon.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * ImageLoader's memory cache of bitmaps by file path, sized in bytes.
 */
class BitmapLruCache extends LruCache<String, Bitmap> {
	final ImageLoader loader;

	BitmapLruCache(ImageLoader loader, int maxSize) {
		super(maxSize);
		this.loader = loader;
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// For example, a 100×50 ARGB_8888 bitmap has 400 row bytes, so it counts 20000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
