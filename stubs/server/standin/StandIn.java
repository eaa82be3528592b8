/*
 * Stand-in for the app's servers (the MTop gateway and the other HTTP hosts that stubs/hosts points at
 * this machine). One HttpServer on 127.0.0.1:80 keeps its state in memory, seeded from seed.json beside
 * this file, and does the work of each call. Run by itself: `java ... standin.StandIn`; in tests:
 * StandIn.start().
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Each module registers its api handlers by name, and any extra HTTP paths, in the constructor.
 * mtop looks up the handler for each /rest/ request, runs it while holding the server's lock and
 * wraps its data or Fail into a JSON reply with a ret array. That reply always has status 200, and
 * any other exception becomes a FAIL_SYS_ERROR ret. Only one instance is ever made, so the port is
 * bound once, and each later start only reseeds the state and clears the sessions and logs.
 * Handlers that read the state outside mtop lock the instance too, because a cached thread pool
 * serves requests concurrently.
 */
public class StandIn {

	/** An MTop api: returns the reply's data, or throws Fail for a failure ret. */
	public interface Api {
		JSONObject call(Call call) throws Exception;
	}

	/** A failure ret such as "ERR_SID_INVALID::...", with optional data. */
	public static class Fail extends Exception {
		final JSONObject data;

		public Fail(String ret) {
			this(ret, null);
		}

		public Fail(String ret, JSONObject data) {
			super(ret);
			this.data = data;
		}
	}

	/** One MTop call: the query parameters and the parsed data parameter. */
	public class Call {
		public final Map<String, String> query;
		public final JSONObject data;

		Call(Map<String, String> query, JSONObject data) {
			this.query = query;
			this.data = data;
		}

		/** The seller whose session the call's sid is; a session this server didn't issue fails. */
		public String seller() throws Fail {
			String nick = sessions.get(data.optString("sid", query.get("sid")));
			if (nick == null) {
				throw new Fail("ERR_SID_INVALID::session invalid");
			}
			return nick;
		}
	}

	private static StandIn running;

	private final HttpServer http;
	private final Map<String, Api> apis = new HashMap<String, Api>();
	/** What each request asked: "host path" for every HTTP request, the api name for MTop calls. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** The request line of each gateway call, as an access log keeps it: method, path and query. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	public final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<String, String>());
	/** The state, a copy of seed.json that the calls change. */
	public JSONObject state;

	public static synchronized StandIn start() throws IOException {
		if (running == null) {
			running = new StandIn();
		}
		running.reset();
		return running;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in server listening on 127.0.0.1:80");
	}

	private StandIn() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		http.createContext("/rest/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				mtop(exchange);
			}
		});
		Shops.register(this);
		Sessions.register(this);
		Items.register(this);
		Orders.register(this);
		ETickets.register(this);
		Services.register(this);
		Push.register(this);
		Stats.register(this);
		http.start();
	}

	/** Seeds the state anew from seed.json and forgets the sessions and requests. */
	public synchronized void reset() throws IOException {
		try {
			state = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
					StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		sessions.clear();
		requests.clear();
		log.clear();
	}

	public void api(String name, Api api) {
		apis.put(name, api);
	}

	public void route(String path, HttpHandler handler) {
		http.createContext(path, handler);
	}

	/** Opens a session for the seller and returns its sid. */
	public String openSession(String nick) {
		String sid = "sid-" + Long.toHexString(Double.doubleToLongBits(Math.random()));
		sessions.put(sid, nick);
		return sid;
	}

	/** The elements of one of the state's arrays whose field has the value. */
	public List<JSONObject> select(String array, String field, Object value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray rows = state.optJSONArray(array);
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (value == null || String.valueOf(value).equals(row.opt(field) + "")) {
				found.add(row);
			}
		}
		return found;
	}

	private void mtop(HttpExchange exchange) throws IOException {
		log.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String form = new String(body(exchange), StandardCharsets.UTF_8);
		if (!form.isEmpty()) {
			// a POST's form body (the login's) carries the parameters that a GET has in its query
			query.putAll(query(form));
		}
		String name = query.get("api");
		requests.add(exchange.getRequestHeaders().getFirst("Host") + " " + exchange.getRequestURI().getPath());
		requests.add(name);
		JSONObject reply = new JSONObject();
		try {
			reply.put("api", name);
			reply.put("v", query.get("v"));
			Api api = apis.get(name);
			try {
				if (api == null) {
					throw new Fail("FAIL_API_NOT_FOUND::api not found");
				}
				String data = query.get("data");
				JSONObject result;
				synchronized (this) {
					result = api.call(new Call(query, new JSONObject(data == null ? "{}" : data)));
				}
				reply.put("ret", new JSONArray().put("SUCCESS::call succeeded"));
				reply.put("data", result == null ? new JSONObject() : result);
			} catch (Fail fail) {
				reply.put("ret", new JSONArray().put(fail.getMessage()));
				reply.put("data", fail.data == null ? new JSONObject() : fail.data);
			} catch (Exception e) {
				reply.put("ret", new JSONArray().put("FAIL_SYS_ERROR::" + e));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	public static Map<String, String> query(String raw) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (raw == null) {
			return params;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			// The update check's base URL ends in '?', to which a client may add its own '?'.
			params.put(key.startsWith("?") ? key.substring(1) : key,
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	public static byte[] body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
