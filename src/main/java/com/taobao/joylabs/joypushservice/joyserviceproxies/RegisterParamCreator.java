package com.taobao.joylabs.joypushservice.joyserviceproxies;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Untyped Creator; RegisterParam(Parcel) must read fields in the order they were written.
 */
final class RegisterParamCreator implements
		Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return new RegisterParam(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new RegisterParam[size];
	}
}
