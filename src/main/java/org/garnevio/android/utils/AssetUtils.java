/*
 * Reads a whole asset into memory through an 8 KB buffer.
 */
package org.garnevio.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;

public class AssetUtils {

	/** The asset's bytes, or null when it is missing or can't be read. */
	public static byte[] readAsset(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				// Reads until -1; an empty asset yields an empty array, not null.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
