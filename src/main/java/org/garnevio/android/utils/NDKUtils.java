/*
 * One-shot zlib compression into a buffer sized by the caller's capacity.
 */
package org.garnevio.android.utils;

import java.util.zip.Deflater;

/**
 * The compression of the statistics buffer, in Java (the tree carries no native library for it):
 * zlib (java.util.zip.Deflater).
 */
public class NDKUtils {

	/**
	 * Compresses len bytes of buf from off. Returns null when the result, with the 8 header bytes
	 * that the caller writes before it, would not fit in capacity.
	 */
	public static byte[] Compress(byte[] buf, int off, int len, int capacity) {
		Deflater deflater = new Deflater();
		deflater.setInput(buf, off, len);
		deflater.finish();
		// Reserves the 8 header bytes, so a capacity of 1024 leaves 1016 for compressed data.
		byte[] out = new byte[capacity - 8];
		int n = deflater.deflate(out);
		// finished() is true only when all output fit, so a partial result is thrown away.
		boolean done = deflater.finished();
		// end() frees the deflater's native memory.
		deflater.end();
		if (!done) {
			return null;
		}
		// Trims the result to the n bytes written.
		byte[] result = new byte[n];
		System.arraycopy(out, 0, result, 0, n);
		return result;
	}
}
