/*
 * Loose conversions for handler arguments, each falling back to a default instead of throwing.
 */
package org.garnevio.android.utils;

/**
 * Reads an event argument as the type its handler takes: a Number or a Boolean as it is, and a
 * String by parsing it; null, or text that doesn't parse, gives 0 or false.
 */
public class TypeUtils {

	public static String asString(Object o) {
		return o == null ? null : o.toString();
	}

	public static double asDouble(Object o) {
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		try {
			// Spaces are trimmed, so " 2.5 " gives 2.5; null becomes the text "null", which fails
			// to parse and gives 0.
			return Double.parseDouble(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static long asLong(Object o) {
		// Numbers keep their long precision; text goes through double, so "7.9" gives 7.
		return o instanceof Number ? ((Number) o).longValue() : (long) asDouble(o);
	}

	public static int asInt(Object o) {
		// Narrowing keeps the low 32 bits, so 4294967297 gives 1.
		return (int) asLong(o);
	}

	public static boolean asBoolean(Object o) {
		// Only "true", in any case, gives true; "1", "yes" and null give false.
		return o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(String.valueOf(o).trim());
	}
}
