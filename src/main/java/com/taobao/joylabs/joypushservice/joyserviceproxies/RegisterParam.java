/*
 * Carries a client's registration across a process boundary as a Parcelable.
 */
package com.taobao.joylabs.joypushservice.joyserviceproxies;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a client registers with: where pushed messages go (registerIntent; null sends them to its
 * Messenger), the intent that hands it over on a migration (agentIntent), and its fetch interval
 * bounds in ms (0 keeps the defaults).
 */
public class RegisterParam implements Parcelable {
	/**
	 * Android rebuilds the object from a parcel through this creator.
	 */
	public static final Parcelable.Creator CREATOR = new RegisterParamCreator();

	public PendingIntent registerIntent;
	public PendingIntent agentIntent;
	public int minInterval;
	public int maxInterval;

	public RegisterParam() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one order without
	 * the other misreads every field after the change.
	 */
	RegisterParam(Parcel in) {
		registerIntent = PendingIntent.readPendingIntentOrNullFromParcel(in);
		agentIntent = PendingIntent.readPendingIntentOrNullFromParcel(in);
		minInterval = in.readInt();
		maxInterval = in.readInt();
	}

	@Override
	public int describeContents() {
		// 0 declares that the contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// A null intent is written as a marker that the reading side turns back into null.
		PendingIntent.writePendingIntentOrNullToParcel(registerIntent, out);
		PendingIntent.writePendingIntentOrNullToParcel(agentIntent, out);
		out.writeInt(minInterval);
		out.writeInt(maxInterval);
	}
}
