/*
 * Each static encode or decode call builds a fresh codec, so no buffer state carries over between
 * calls. Blocks go to java.util.Base64, and put appends each result to the inherited buffer at
 * pos.
 */
package org.garnevio.codec;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 on BaseNCodec (handing the blocks to java.util.Base64): the text form of the stored and
 * uploaded statistics.
 */
public class StringCodec extends BaseNCodec {

	public StringCodec() {
		// Base64 turns every 3 bytes into 4 characters, the two sizes given here.
		super(3, 4, 0, 0);
	}

	@Override
	protected boolean isInAlphabet(byte b) {
		// The '=' padding is not counted as part of the alphabet.
		return (b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9') || b == '+' || b == '/';
	}

	@Override
	void encodeBlock(byte[] input, int inPos, int inAvail) {
		// A negative count only marks the end of input; nothing is written.
		if (inAvail < 0) {
			eof = true;
			return;
		}
		byte[] in = new byte[inAvail];
		System.arraycopy(input, inPos, in, 0, inAvail);
		put(Base64.getEncoder().encode(in));
	}

	@Override
	void decodeBlock(byte[] input, int inPos, int inAvail) {
		if (inAvail < 0) {
			eof = true;
			return;
		}
		// The MIME decoder skips line breaks and any other characters outside the alphabet.
		put(Base64.getMimeDecoder().decode(new String(input, inPos, inAvail, StandardCharsets.US_ASCII)));
	}

	private void put(byte[] out) {
		// Grows the buffer until pos plus the new block fits.
		while (buffer == null || buffer.length < pos + out.length) {
			ensureCapacity(out.length);
		}
		System.arraycopy(out, 0, buffer, pos, out.length);
		pos += out.length;
	}

	public static String encode(byte[] data) {
		return new String(new StringCodec().encodeBytes(data), StandardCharsets.US_ASCII);
	}

	/** Encodes len bytes of data through the caller's scratch array; null when it doesn't fit. */
	public static String encode(byte[] scratch, byte[] data, int len) {
		int n = new StringCodec().encodeInto(scratch, data, len);
		// A negative count from encodeInto means the scratch array was too small.
		return n < 0 ? null : new String(scratch, 0, n, StandardCharsets.US_ASCII);
	}

	public static byte[] decode(String text) {
		return new StringCodec().decodeString(text);
	}
}
