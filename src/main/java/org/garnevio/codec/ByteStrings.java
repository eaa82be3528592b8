/*
 * UTF-8 encoding of a string, with null passed through as null.
 */
package org.garnevio.codec;

import java.nio.charset.StandardCharsets;

public class ByteStrings {

	public static byte[] toBytes(String s) {
		return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
	}
}
