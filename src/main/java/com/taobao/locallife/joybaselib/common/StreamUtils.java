/*
 * Closes a stream without throwing, for cleanup paths where a failure to close changes nothing.
 */
package com.taobao.locallife.joybaselib.common;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

	/** Closes the stream, if any, and ignores a failure to close it. */
	public static void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// nothing to do: the stream is done with either way
			}
		}
	}
}
