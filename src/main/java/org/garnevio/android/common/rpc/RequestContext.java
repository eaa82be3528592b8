/*
 * Keeps no fields; reset can be called at any time and has no effect.
 */
package org.garnevio.android.common.rpc;

/** The request state of a tracking session; the tree keeps nothing in it, so reset has nothing to clear. */
public class RequestContext {

	public void reset() {
	}
}
