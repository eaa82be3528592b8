/*
 * Shared machinery for block-based byte encoders and decoders. Subclasses supply the alphabet test
 * plus encodeBlock and decodeBlock, which write into buffer at pos. This class grows that buffer,
 * reads results out from readPos and computes encoded sizes. Each one-shot method resets state and
 * feeds the whole input once. It then feeds the input again with inAvail of -1 as the end-of-input
 * call, and copies the pending bytes out.
 */
package org.garnevio.codec;

public abstract class BaseNCodec {
	protected byte[] buffer;
	protected int pos;
	private int readPos;
	protected boolean eof;
	protected int currentLinePos;
	protected int modulus;
	protected final byte pad = '=';
	private final int unitSize;
	private final int unitBytes;
	protected final int chunkSize;
	private final int separatorSize;

	protected abstract boolean isInAlphabet(byte octet);

	abstract void encodeBlock(byte[] input, int inPos, int inAvail);

	abstract void decodeBlock(byte[] input, int inPos, int inAvail);

	protected BaseNCodec(int unitSize, int unitBytes, int lineLength,
			int lineSeparatorLength) {
		this.unitSize = unitSize;
		this.unitBytes = unitBytes;
		// Zero, meaning no line splitting, unless both lengths are positive; otherwise the line
		// length rounds down to whole units, e.g. 78 with unitBytes 4 gives 76.
		this.chunkSize = lineLength > 0 && lineSeparatorLength > 0 ? lineLength
				/ unitBytes * unitBytes
				: 0;
		this.separatorSize = lineSeparatorLength;
	}

	/**
	 * The first call allocates getDefaultBufferSize bytes; each later call doubles the array, e.g.
	 * 8192 to 16384, keeping pos and readPos.
	 */
	private void growBuffer() {
		if (buffer == null) {
			this.buffer = new byte[getDefaultBufferSize()];
			this.pos = 0;
			this.readPos = 0;
		} else {
			byte[] b = new byte[this.buffer.length * 2];
			System.arraycopy(this.buffer, 0, b, 0, this.buffer.length);
			this.buffer = b;
		}
	}

	protected int getDefaultBufferSize() {
		return 8192;
	}

	protected void ensureCapacity(int minCapacity) {
		// Grows when fewer than minCapacity bytes remain after pos, or when no buffer exists yet.
		if (this.buffer == null || this.buffer.length < this.pos + minCapacity)
			growBuffer();
	}

	/**
	 * Every public encode and decode entry calls this first, so no output or position carries over
	 * between calls.
	 */
	private void reset() {
		this.buffer = null;
		this.pos = 0;
		this.readPos = 0;
		this.currentLinePos = 0;
		this.modulus = 0;
		this.eof = false;
	}

	/**
	 * Returns -1 only after eof with nothing
	 * buffered, otherwise 0 when nothing is pending; the array is dropped once fully read.
	 */
	int readBuffer(byte[] b, int offset, int maxLength) {
		int result;
		if (this.buffer != null) {
			result = Math.min(available(), maxLength);
			System.arraycopy(this.buffer, this.readPos, b, offset, result);
			this.readPos += result;
			if (this.readPos >= this.pos)
				this.buffer = null;
		} else
			result = eof ? -1 : 0;
		return result;
	}

	int available() {
		return this.buffer != null ? this.pos - this.readPos : 0;
	}

	protected boolean containsAlphabet(byte[] arrayOctet) {
		boolean result = false;
		// Null input, or an array with no pad or alphabet byte, gives false.
		if (arrayOctet != null) {
			for (byte element : arrayOctet) {
				if ((pad == element) || (isInAlphabet(element)))
					return true;
			}
		}
		return result;
	}

	public byte[] encodeBytes(byte[] pArray) {
		reset();
		// Null or empty input comes back as the same reference, not as a new array.
		if ((pArray == null) || (pArray.length == 0)) {
			return pArray;
		}
		encodeBlock(pArray, 0, pArray.length);
		encodeBlock(pArray, 0, -1);
		byte[] buf = new byte[this.pos - this.readPos];
		readBuffer(buf, 0, buf.length);
		return buf;
	}

	public byte[] decodeBytes(byte[] pArray) {
		reset();
		if ((pArray == null) || (pArray.length == 0)) {
			return pArray;
		}
		decodeBlock(pArray, 0, pArray.length);
		decodeBlock(pArray, 0, -1);
		byte[] result = new byte[this.pos];
		readBuffer(result, 0, result.length);
		return result;
	}

	public byte[] decodeString(String str) {
		return decodeBytes(ByteStrings.toBytes(str));
	}

	public long getEncodedLength(byte[] pArray) {
		// Rounds input up to whole units, then adds one separator per started chunk: unitSize 3,
		// unitBytes 4, chunkSize 76, separatorSize 2 and 10 bytes give 16 plus 2, so 18.
		long len = (long) ((pArray.length + this.unitSize - 1) / this.unitSize)
				* this.unitBytes;
		if (this.chunkSize > 0) {
			len += (len + this.chunkSize - 1) / this.chunkSize
					* this.separatorSize;
		}
		return len;
	}

	public int decodeInto(byte[] buf, byte[] aBase64) {
		int result = -1;
		reset();
		if ((aBase64 == null) || (aBase64.length == 0)) {
			return result;
		}
		decodeBlock(aBase64, 0, aBase64.length);
		decodeBlock(aBase64, 0, -1);
		result = this.pos;
		// Output that does not fit returns -1 and leaves buf untouched; -1 also means empty input.
		if (result <= buf.length)
			readBuffer(buf, 0, result);
		else
			result = -1;
		return result;
	}

	public int encodeInto(byte[] buf, byte[] data, int len) {
		int result = -1;
		reset();
		// A null array or a len of zero returns -1, the same result as output too large for buf.
		if ((data == null) || (len == 0)) {
			return result;
		}
		encodeBlock(data, 0, len);
		encodeBlock(data, 0, -1);
		result = this.pos - this.readPos;
		if (result <= buf.length)
			readBuffer(buf, 0, result);
		else {
			result = -1;
		}
		return result;
	}
}
