package com.taobao.joylabs.joypushservice.messagefetcher;

import com.a.a.h;
import com.taobao.joylabs.joypushservice.utils.PushLog;

class SocketListener implements h {
	@Override
	public void a(byte[] bytes) {
		PushLog.debug("PushFetcher", "websocket recv binary msg");
	}

	@Override
	public void a() {
		PushLog.debug("PushFetcher", "websocket connected");
		// Tokens are sent from here as well, using the socket already published by openSocket.
		PushFetcher.sendTokensOverSocket(PushFetcher.socket);
	}

	@Override
	public void a(Exception exception) {
		exception.printStackTrace();
		PushLog.debug("PushFetcher", "an error is occured on websocket");
	}

	@Override
	public void a(String s) {
		PushLog.debug("PushFetcher", "websocket recv msg:" + s);
		// Messages are dropped once the fetcher is stopped.
		MessageBuffer mb = PushFetcher.messageBuffer;
		if (mb != null)
			mb.addMessage(s);
	}

	@Override
	public void a(int i, String s) {
		PushLog.debug("PushFetcher", "websocket disconnected");
	}
}
