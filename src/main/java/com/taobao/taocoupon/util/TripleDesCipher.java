/*
 * Encrypts a string with Triple DES in CBC mode with PKCS5 padding and returns Base64 text. The
 * key is built from the default-charset bytes of a 24-character key string.
 */
package com.taobao.taocoupon.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesCipher {

	public static String encrypt(String input, String keyString) {
		String result = null;
		// 校验合法性
		if (TextUtils.isEmpty(input) || TextUtils.isEmpty(keyString)) {
			// Invalid arguments return the input unchanged instead of ciphertext. The length check
			// below counts characters, not bytes.
			return input;
		}
		// key长度不满足要求
		if (keyString.length() != 24) {
			return input;
		}

		try {

			SecretKeySpec k = new SecretKeySpec(keyString.getBytes(), "DESede");
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");

			cipher.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(keyString.substring(0, 8).getBytes()));
			byte[] cipherByte = cipher.doFinal(input.getBytes());
			
			// Base64.DEFAULT inserts line breaks and ends the text with a newline.
			result = new String(Base64.encode(cipherByte, Base64.DEFAULT));

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// null if any exception occurred during key setup or encryption.
		return result;
	}
}
