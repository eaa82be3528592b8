/*
 * Stand-in for the listener interface of the obfuscated websocket client library (com.a.a.h) that
 * no registry serves: the callbacks of com.a.a.d, as PushFetcher's SocketListener implements them.
 */
package com.a.a;

public interface h {
	/** Connected. */
	void a();

	/** A text frame arrived. */
	void a(String message);

	/** A binary frame arrived. */
	void a(byte[] data);

	/** Disconnected, with the close code and reason. */
	void a(int code, String reason);

	void a(Exception error);
}
