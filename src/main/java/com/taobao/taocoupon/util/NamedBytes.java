/*
 * Plain holder that pairs a name with a byte array; both fields are public and reassignable, and
 * the array reference is stored as passed.
 */
package com.taobao.taocoupon.util;

public class NamedBytes {
	public String name;
	public byte[] data;

	public NamedBytes(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}
}
