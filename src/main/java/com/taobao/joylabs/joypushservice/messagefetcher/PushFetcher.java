/*
 * Keeps a WebSocket open to the push server, sends client device tokens over it, and uses an
 * 85-second alarm to send heartbeats or reconnect. The buffer and socket are static volatile
 * fields shared with SocketListener, which puts received text into the buffer and sends tokens
 * once a connection opens. start stores the buffer, sets the alarm and opens the socket; stop
 * clears the buffer, closes the socket and cancels the alarm.
 */
package com.taobao.joylabs.joypushservice.messagefetcher;

import android.content.Context;
import android.text.TextUtils;

import java.net.URI;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.java_websocket.client.WebSocketClient;

import com.taobao.joylabs.joypushservice.config.ApiUrls;
import com.taobao.joylabs.joypushservice.client.ClientRecord;
import com.taobao.joylabs.joypushservice.client.FetchInterval;
import com.taobao.joylabs.joypushservice.utils.PushLog;

public class PushFetcher extends TimedFetchService implements Fetcher {

	/**
	 * Null means stopped; SocketListener drops incoming text while it is null.
	 */
	static volatile MessageBuffer messageBuffer;
	/**
	 * Heartbeats go out as this one-byte binary frame.
	 */
	private static final byte[] heartbeatPayload = new byte[] { 1 };
	static volatile WebSocketClient socket;

	public PushFetcher() {
		super("JOYPUSHFETCHER");
	}

	@Override
	protected long getIntervalMillis(Context c) {
		// A fixed period, whatever interval start was given.
		return 85000;
	}

	@Override
	public void stop() {
		messageBuffer = null;
		closeSocket();
		cancelTimer();
	}

	@Override
	public void start(MessageBuffer mb, Context c, FetchInterval interval) {
		messageBuffer = mb;
		scheduleNextFetch(c);
		openSocket();
	}

	@Override
	public boolean isStopped() {
		return messageBuffer == null;
	}

	@Override
	public void sendDeviceTokens() {
		// Push模式持有WebSocket, 马上发送clientTokens.
		sendTokensOverSocket(socket);
	}

	/**
	 * Builds {"deviceTokens":[...]} from clients whose token is non-null, giving an empty array
	 * when none has one. It does nothing unless started and the given socket is open; the text is
	 * sent by sendText through the static socket field.
	 */
	public static void sendTokensOverSocket(WebSocketClient targetSocket) {
		MessageBuffer mb = messageBuffer;

		if (mb != null && targetSocket != null && targetSocket.isOpen()) {
			JSONObject json = new JSONObject();
			JSONArray ts = new JSONArray();
			List cs = mb.listClients();
			for (Iterator i = cs.iterator(); i.hasNext();) {
				ClientRecord c = (ClientRecord) i.next();
				if (c != null && c.deviceToken != null)
					ts.put(c.deviceToken);
			}
			try {
				json.put("deviceTokens", ts);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String msg;
			msg = json.toString();

			PushLog.debug("PushFetcher", "sending the clientTokens: " + msg);
			sendText(msg);
		}
	}

	/**
	 * Exceptions from send are caught and dropped, and the log line is written whether or not the
	 * socket was open.
	 */
	private static void sendText(String text) {
		if (!TextUtils.isEmpty(text)) {
			WebSocketClient cachedSocket = socket;
			if (cachedSocket != null && cachedSocket.isOpen()) {
				try {
					cachedSocket.send(text);
				} catch (Exception e) {
				}
			}
			PushLog.debug("PushFetcher", "sent message " + text);
		}
	}

	private static void sendHeartbeat() {
		WebSocketClient cachedSocket = socket;
		if (cachedSocket != null && cachedSocket.isOpen()) {
			try {
				cachedSocket.send(heartbeatPayload);
			} catch (Exception e) {
			}
		}
		PushLog.debug("PushFetcher", "sent heart beat");
	}

	/**
	 * Synchronized with openSocket, so a close and an open cannot interleave on the field.
	 */
	private static synchronized void closeSocket() {
		WebSocketClient cachedSocket = socket;
		PushLog.debug("PushFetcher", "now stop WebSocket");
		if (cachedSocket != null) {
			// Cleared before close() so readers of the field stop picking up this instance.
			socket = null;
			cachedSocket.close();
		}
	}

	/**
	 * Connect returns without waiting for the handshake; the tokens are sent later from onOpen.
	 */
	private static synchronized void openSocket() {
		WebSocketClient cachedSocket = socket;
		// Replaced only when absent or not open; the stale instance is closed first.
		if (cachedSocket == null || !cachedSocket.isOpen()) {
			if (cachedSocket != null)
				cachedSocket.close();

			PushLog.debug("PushFetcher", "starting web socket client");

			cachedSocket = new SocketListener(URI.create(ApiUrls.getWebSocketUrl()));
			// published before connecting so the connect callback sees it
			socket = cachedSocket;
			cachedSocket.connect();
		}
	}

	@Override
	protected void onTimerFired() {
		// An open socket gets a heartbeat; a closed or missing one is reopened only while started,
		// so a stopped fetcher does not reconnect.
		WebSocketClient cachedSocket = socket;
		if ((cachedSocket != null && cachedSocket.isOpen()))
			sendHeartbeat();
		else {
			if (messageBuffer != null) {
				PushLog.debug("PushFetcher", "disconnected, try reconnect");
				openSocket();
			}
		}
		// Rescheduling also depends on the buffer, so a stop during this call ends the cycle.
		MessageBuffer mb = messageBuffer;
		if (mb != null)
			scheduleNextFetch(this);
	}
}
