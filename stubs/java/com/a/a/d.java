/*
 * Stand-in for the obfuscated websocket client library (com.a.a.d) that no registry serves: the
 * members PushFetcher calls, handing on to org.java-websocket's client.
 */
package com.a.a;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class d {
	private final WebSocketClient client;

	/** The extra headers are not sent: the only caller passes none. */
	public d(URI uri, final h listener, List extraHeaders) {
		client = new WebSocketClient(uri) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				listener.a();
			}

			@Override
			public void onMessage(String message) {
				listener.a(message);
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				byte[] data = new byte[bytes.remaining()];
				bytes.get(data);
				listener.a(data);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				listener.a(code, reason);
			}

			@Override
			public void onError(Exception error) {
				listener.a(error);
			}
		};
	}

	/** Connects in the background. */
	public void b() {
		client.connect();
	}

	/** Disconnects. */
	public void c() {
		client.close();
	}

	/** Whether the socket is open. */
	public boolean d() {
		return client.isOpen();
	}

	public void a(String text) {
		client.send(text);
	}

	public void a(byte[] data) {
		client.send(data);
	}
}
