/*
 * Hook that BitmapLoadTask applies to each downloaded bitmap before the bitmap is shown and
 * cached.
 */
package com.taobao.taocoupon.util;

import android.graphics.Bitmap;

public interface BitmapProcessor {

	/**
	 * 处理下载得到的Bitmap，可以用于裁剪、压缩等工作
	 */
	Bitmap process(Bitmap bitmap);
}
