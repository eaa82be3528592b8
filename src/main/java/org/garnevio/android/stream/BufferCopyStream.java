/*
 * Byte-array output stream that copies a range of its internal buffer directly into a caller's
 * array.
 */
package org.garnevio.android.stream;

import java.io.ByteArrayOutputStream;

/**
 * 复制ByteArrayOutputStream的缓存内容的输出流
 */
public class BufferCopyStream extends ByteArrayOutputStream {
	public BufferCopyStream(int size) {
		super(size);
	}

	public synchronized void copyBytesTo(int offset, byte[] dest,
			int destOffset, int length) {
		// Negative offsets, or a destination too short for length bytes after destOffset, make the
		// call do nothing.
		if (offset < 0 || destOffset < 0)
			return;
		if (dest == null || dest.length < (length + destOffset))
			return;

		System.arraycopy(buf, offset, dest, destOffset, length);
	}
}
