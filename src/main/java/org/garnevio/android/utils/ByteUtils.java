/*
 * Packs an int into a byte array in big-endian order.
 */
package org.garnevio.android.utils;

public class ByteUtils {

	/** Writes the value into the first four bytes, most significant byte first. */
	public static void writeInt(byte[] dst, int value) {
		// dst needs at least four bytes; for example, 0x01020304 gives 1, 2, 3, 4.
		dst[0] = (byte) (value >>> 24);
		dst[1] = (byte) (value >>> 16);
		dst[2] = (byte) (value >>> 8);
		dst[3] = (byte) value;
	}
}
