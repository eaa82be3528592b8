/*
 * Encrypts short text for the server with an RSA public key.
 */
package com.taobao.cli.util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import android.util.Base64;

/**
 * RSA encryption of the login password with the public key that getAppToken hands out.
 */
public class RSAUtil {

	/**
	 * Encrypts the UTF-8 text with the Base64 X.509 public key (RSA, PKCS#1 v1.5 padding) and
	 * returns the cipher text in Base64; null when the key or the text can't be used.
	 */
	public static String encrypt(String plain, String publicKey) {
		try {
			// DEFAULT decoding accepts a key split over several lines; the decoded bytes must be
			// an X.509 public key.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// PKCS#1 v1.5 limits the text to the key size minus 11 bytes, so 117 bytes for a
			// 1024-bit key; longer text throws and gives null. NO_WRAP keeps the output on one
			// line.
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			TaoLog.error("RSAUtil", "encrypt failed: " + e);
			return null;
		}
	}
}
