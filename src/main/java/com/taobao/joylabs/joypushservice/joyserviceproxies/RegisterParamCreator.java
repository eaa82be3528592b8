package com.taobao.joylabs.joypushservice.joyserviceproxies;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Untyped Creator that delegates to typed helpers; RegisterParam(Parcel) must read fields in the
 * order they were written.
 */
final class RegisterParamCreator implements
		Parcelable.Creator {
	public RegisterParam createRegisterParam(Parcel in) {
		return new RegisterParam(in);
	}

	public RegisterParam[] newRegisterParamArray(int size) {
		return new RegisterParam[size];
	}
	
	@Override
	public Object createFromParcel(Parcel in) {
		return createRegisterParam(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newRegisterParamArray(size);
	}
}
