/*
 * A callback contract with no state; implementers supply both values.
 */
package org.garnevio.android.utils;

/** Gives the session and trip that head each trace record. */
public interface UsertrackCallback {

	String getSessionId();

	long getTripId();
}
