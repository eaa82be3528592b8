/*
 * Handles WebSocket callbacks for PushFetcher: on open it sends the client device tokens, and each
 * text frame is pushed into the current message buffer. Binary frames, errors and closes are only
 * logged; reconnecting is left to PushFetcher's timer.
 */
package com.taobao.joylabs.joypushservice.messagefetcher;

import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import com.taobao.joylabs.joypushservice.utils.PushLog;

class SocketListener extends WebSocketClient {
	SocketListener(URI uri) {
		super(uri);
	}

	@Override
	public void onMessage(ByteBuffer bytes) {
		PushLog.debug("PushFetcher", "websocket recv binary msg");
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
		PushLog.debug("PushFetcher", "websocket connected");
		// Passes the static socket, which openSocket sets before connecting, so it normally refers
		// to this instance.
		PushFetcher.sendTokensOverSocket(PushFetcher.socket);
	}

	@Override
	public void onError(Exception exception) {
		exception.printStackTrace();
		PushLog.debug("PushFetcher", "an error is occured on websocket");
	}

	@Override
	public void onMessage(String s) {
		PushLog.debug("PushFetcher", "websocket recv msg:" + s);
		// Read once into a local, so a concurrent stop cannot null it between the check and its
		// use.
		MessageBuffer mb = PushFetcher.messageBuffer;
		if (mb != null)
			mb.pushMessages(s);
	}

	@Override
	public void onClose(int i, String s, boolean remote) {
		PushLog.debug("PushFetcher", "websocket disconnected");
	}
}
