/*
 * Decodes image bytes to an exact target size in two passes: a bounds-only decode feeds
 * calculateInSampleSize, then a subsampled decode is optionally rotated and finally scaled to
 * reqWidth by reqHeight.
 */
package com.taobao.taocoupon.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapDecoder {
	/**
	 * Starts from the smaller rounded ratio, then raises it until the decoded pixel count is at
	 * most twice the requested one. Example: 1000x1000 at 300x100 gives ratios 10 and 3, so the
	 * search starts at 3. Then 1,000,000/9 and 1,000,000/16 both exceed 60,000, while 1,000,000/25
	 * does not, so the result is 5.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

			float bitmapSize = width * height;
			float expectSize = reqWidth * reqHeight * 2;

			while (bitmapSize / (inSampleSize * inSampleSize) > expectSize) {
				inSampleSize++;
			}

		}

		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmap(byte[] buffer, int reqWidth, int reqHeight, int rotate) {
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opts);

		opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
		opts.inJustDecodeBounds = false;
		Bitmap decodeSampledBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opts);

		// Only positive degrees rotate. Rotation happens before scaling, so reqWidth and reqHeight
		// apply to the rotated image.
		if (rotate > 0) {
			Matrix matrix = new Matrix();
			matrix.reset();
			matrix.setRotate(rotate);
			Bitmap newBm = Bitmap.createBitmap(decodeSampledBitmap, 0, 0, decodeSampledBitmap.getWidth(), decodeSampledBitmap.getHeight(), matrix, true);
			decodeSampledBitmap = newBm;
		}

		// Scales to exactly the requested size, so the aspect ratio is not kept when it differs
		// from the source.
		Bitmap scaleBm = Bitmap.createScaledBitmap(decodeSampledBitmap, reqWidth, reqHeight, true);

		return scaleBm;
	}
}
