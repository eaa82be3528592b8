/*
 * Callback for the finish button on the success screen.
 */
package com.taobao.taocoupon.fragment;

public abstract interface DoneListener {
	public abstract void onDone();
}
