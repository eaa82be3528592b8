/*
 * Hashes a whole stream with MD5 and renders the digest as hex.
 */
package com.taobao.cli.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests for the login sign.
 */
public class DigestUtils {

	/** The MD5 of the stream's bytes as 32 lower-case hex digits. */
	public static String md5Hex(InputStream in) throws IOException {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// The missing-algorithm case is rethrown as IOException, so callers handle one
			// exception type.
			throw new IOException(e.toString());
		}
		byte[] buffer = new byte[4096];
		// Reads to the end of the stream but leaves it open; the caller closes it.
		for (int n; (n = in.read(buffer)) > 0;) {
			md5.update(buffer, 0, n);
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : md5.digest()) {
			// The mask drops the sign that the shift carries: byte 0xA5 gives nibbles a and 5, so
			// "a5".
			hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}
}
