/*
 * Hashes a stream in 4 KB reads and prints the digest as hex.
 */
package org.garnevio.android.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

	/** The MD5 of the stream's bytes, as 32 lower-case hex digits. */
	public static String digest(InputStream in) throws IOException, NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] buffer = new byte[4096];
		// Reads to the end of the stream but leaves closing it to the caller.
		for (int n; (n = in.read(buffer)) > 0;) {
			md5.update(buffer, 0, n);
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : md5.digest()) {
			// b & 0xff gives 0 to 255, two digits each, so byte -1 prints as "ff".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
