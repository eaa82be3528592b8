/*
 * Lazy singleton whose class initializer loads the native library, so the first use of this class
 * runs System.loadLibrary before the natively implemented initNdk or registerJNI can be called.
 */
package com.taobao.joylabs.joypushservice.utils;

import android.content.Context;

public class NdkHelper {
	static NdkHelper INSTANCE;
	private static final String LIB_NAME = "joypushservice";
	static {
		System.loadLibrary(LIB_NAME);
	}
	
	private NdkHelper() {
	}
	
	public static synchronized NdkHelper getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new NdkHelper();
		}
		return INSTANCE;
	}
	
	public native void initNdk(Context context);
	public native void registerJNI(Object object, int instance);
}
