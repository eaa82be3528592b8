/*
 * Stand-in for the push server of the push library (joylabs/joypushservice, ApiUrls): device
 * registration, the status probe and message pull on the stand-in's HTTP port, and the websocket
 * live endpoint on 127.0.0.1:8080. It keeps registered devices and queued messages in memory; a
 * message queued for a device token goes out over that token's live socket, or waits for its next
 * pull. Also the app server's push-token URL (AppConfig.getPushTokenUrl), which keeps the device tokens
 * the app sends it. Register and pull must carry the signature of the stand-in native library
 * (stubs/native/joypushservice.c, FNV-1a 64 over PushSignature's base string).
 */
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class Push {
	/** The device token of each "appId deviceId" registered. */
	public static final Map<String, String> tokens = new HashMap<String, String>();
	/** Messages waiting for each device token. */
	static final Map<String, List<String>> queues = new HashMap<String, List<String>>();
	/** The device tokens the app sent its server, with the User-Id each came with. */
	public static final Map<String, String> appTokens = new HashMap<String, String>();
	/** The device tokens each live socket sent. */
	public static final Map<WebSocket, List<String>> live = new HashMap<WebSocket, List<String>>();

	static void register(final StandIn s) {
		s.route("/api/v1/push/register", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				List<String[]> form = form(s, exchange);
				String appId = first(form, "appId");
				String deviceId = first(form, "deviceId");
				if (form == null || appId == null || deviceId == null) {
					StandIn.send(exchange, form == null ? 401 : 400, "text/plain", new byte[0]);
					return;
				}
				String token;
				synchronized (Push.class) {
					token = tokens.get(appId + " " + deviceId);
					if (token == null) {
						token = "dt" + UUID.randomUUID().toString().replace("-", "");
						tokens.put(appId + " " + deviceId, token);
						queues.put(token, new ArrayList<String>());
					}
				}
				reply(exchange, "{\"deviceToken\":\"" + token + "\"}");
			}
		});
		s.route("/api/v1/push/pull", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				List<String[]> form = form(s, exchange);
				if (form == null) {
					StandIn.send(exchange, 401, "text/plain", new byte[0]);
					return;
				}
				JSONObject messages = new JSONObject();
				synchronized (Push.class) {
					for (String[] pair : form) {
						List<String> queue = queues.get(pair[1]);
						if (pair[0].equals("deviceToken") && queue != null) {
							put(messages, pair[1], queue);
						}
					}
				}
				reply(exchange, messages.toString());
			}
		});
		s.route("/push_status.html", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				s.requests.add(exchange.getRequestHeaders().getFirst("Host") + " /push_status.html");
				reply(exchange, "ok");
			}
		});
		s.route("/push/token", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				s.requests.add(exchange.getRequestHeaders().getFirst("Host") + " /push/token");
				String token = StandIn.query(exchange.getRequestURI().getRawQuery()).get("token");
				if (token == null) {
					StandIn.send(exchange, 400, "text/plain", new byte[0]);
					return;
				}
				synchronized (Push.class) {
					appTokens.put(token, String.valueOf(exchange.getRequestHeaders().getFirst("User-Id")));
				}
				reply(exchange, "{}");
			}
		});
		WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 8080)) {
			@Override
			public void onOpen(WebSocket socket, ClientHandshake handshake) {
				if (!handshake.getResourceDescriptor().equals("/live")) {
					socket.close();
				}
			}

			@Override
			public void onMessage(WebSocket socket, String message) {
				List<String> sent = new ArrayList<String>();
				try {
					JSONArray deviceTokens = new JSONObject(message).optJSONArray("deviceTokens");
					for (int i = 0; deviceTokens != null && i < deviceTokens.length(); i++) {
						sent.add(deviceTokens.getString(i));
					}
				} catch (JSONException e) {
					socket.close();
					return;
				}
				synchronized (Push.class) {
					live.put(socket, sent);
					for (String token : sent) {
						deliver(token);
					}
				}
			}

			@Override
			public void onMessage(WebSocket socket, ByteBuffer heartbeat) {
			}

			@Override
			public void onClose(WebSocket socket, int code, String reason, boolean remote) {
				synchronized (Push.class) {
					live.remove(socket);
				}
			}

			@Override
			public void onError(WebSocket socket, Exception error) {
				error.printStackTrace();
			}

			@Override
			public void onStart() {
			}
		};
		server.setReuseAddr(true);
		server.start();
	}

	/** Queues a message for a registered device token; it goes out at once if the device is live. */
	public static synchronized void queue(String deviceToken, String message) {
		queues.get(deviceToken).add(message);
		deliver(deviceToken);
	}

	/** Sends the token's queued messages over a live socket that sent the token, if there is one. */
	private static void deliver(String token) {
		List<String> queue = queues.get(token);
		for (Map.Entry<WebSocket, List<String>> socket : live.entrySet()) {
			if (queue != null && !queue.isEmpty() && socket.getValue().contains(token) && socket.getKey().isOpen()) {
				JSONObject messages = new JSONObject();
				put(messages, token, queue);
				socket.getKey().send(messages.toString());
			}
		}
	}

	/** Moves the queued messages into the reply, under their device token. */
	private static void put(JSONObject messages, String token, List<String> queue) {
		try {
			messages.put(token, new JSONArray(queue));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		queue.clear();
	}

	/** The request's form pairs, or null when its joyapi-signature is not the one its contents give. */
	private static List<String[]> form(StandIn s, HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		String path = exchange.getRequestURI().getPath();
		s.requests.add(host + " " + path);
		List<String[]> pairs = new ArrayList<String[]>();
		for (String pair : new String(StandIn.body(exchange), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				pairs.add(new String[] { pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8") });
			}
		}
		List<String[]> signed = new ArrayList<String[]>(pairs);
		signed.add(new String[] { "joyapi-nonce", exchange.getRequestHeaders().getFirst("joyapi-nonce") });
		signed.add(new String[] { "joyapi-ts", exchange.getRequestHeaders().getFirst("joyapi-ts") });
		// By name, then by value.
		Collections.sort(signed, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				int byName = a[0].compareTo(b[0]);
				return byName != 0 ? byName : String.valueOf(a[1]).compareTo(String.valueOf(b[1]));
			}
		});
		StringBuilder query = new StringBuilder();
		for (String[] pair : signed) {
			query.append(query.length() > 0 ? "&" : "").append(pair[0]).append('=').append(pair[1]);
		}
		String base = exchange.getRequestMethod().toUpperCase() + "&" + URLEncoder.encode("http://" + host + path, "UTF-8")
				+ "&" + URLEncoder.encode(query.toString(), "UTF-8");
		long hash = 0xcbf29ce484222325L;
		for (byte b : base.getBytes(StandardCharsets.UTF_8)) {
			hash = (hash ^ (b & 0xff)) * 0x100000001b3L;
		}
		return String.format("%016x", hash).equals(exchange.getRequestHeaders().getFirst("joyapi-signature")) ? pairs : null;
	}

	private static String first(List<String[]> form, String name) {
		for (int i = 0; form != null && i < form.size(); i++) {
			if (form.get(i)[0].equals(name)) {
				return form.get(i)[1];
			}
		}
		return null;
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		StandIn.send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
	}
}
