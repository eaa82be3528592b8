/*
 * Stand-in for the app's other servers: the update check (AppConfig.getUpdateCheckUrl()), the picture
 * upload (AppConfig.getUploadUrl(), multipart) and the picture host serving uploaded and seeded
 * pictures and the update package, whole or from a byte on (img.example), the feedback form
 * (R.string.feedback_api_url), and the gateway's messageOption call, on the stand-in's state.
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

class Services {

	static final String PICTURE_URL = "http://img.example/pic/";

	static void register(final StandIn s) {
		s.api("mtop.life.diandian.messageOption", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				Sessions.table(s, "messageOptions").put(c.data.optString("userNick"), Shops.pick(c.data, "userId",
						"message", "token", "o"));
				return new JSONObject();
			}
		});
		// needupdate 0 for the latest version, 1 below it, 2 (forced) below the oldest still served.
		s.route("/update/check", new Handler(s) {
			JSONObject answer(HttpExchange exchange) throws Exception {
				Map<String, String> query = StandIn.query(exchange.getRequestURI().getRawQuery());
				JSONObject update = s.state.getJSONObject("update");
				String version = query.get("clientVersion");
				int need = version == null ? 0 : older(version, update.getString("minVersion")) ? 2
						: older(version, update.getString("version")) ? 1 : 0;
				JSONObject detail = need == 0 ? new JSONObject() : Shops.pick(update, "version", "message", "url",
						"updateTime", "softwareSize");
				return new JSONObject().put("detail", detail.put("needupdate", need));
			}
		});
		s.route("/upload", new Handler(s) {
			JSONObject answer(HttpExchange exchange) throws Exception {
				byte[] picture = part(exchange, "uploadFile");
				if (picture == null) {
					return new JSONObject().put("code", 400);
				}
				String name = "up" + (Sessions.table(s, "pictures").length() + 1) + ".jpg";
				Sessions.table(s, "pictures").put(name, Base64.getEncoder().encodeToString(picture));
				return new JSONObject().put("code", 200).put("dbPicURL", PICTURE_URL + name);
			}
		});
		s.route("/pic/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String name = exchange.getRequestURI().getPath().substring("/pic/".length());
				String picture;
				synchronized (s) {
					JSONObject pictures = s.state.optJSONObject("pictures");
					picture = pictures == null ? null : pictures.optString(name, null);
				}
				if (picture == null) {
					StandIn.send(exchange, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
				} else if (picture.startsWith("#")) {
					StandIn.send(exchange, 200, "image/png", solid(Color.decode(picture)));
				} else if (exchange.getRequestHeaders().getFirst("Range") == null) {
					StandIn.send(exchange, 200, "image/jpeg", Base64.getDecoder().decode(picture));
				} else {
					// "bytes=N-": the rest of the file from byte N, as a resumed download asks for it.
					byte[] bytes = Base64.getDecoder().decode(picture);
					String range = exchange.getRequestHeaders().getFirst("Range");
					int from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
					exchange.getResponseHeaders().set("Content-Range",
							"bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
					StandIn.send(exchange, 206, "application/octet-stream", Arrays.copyOfRange(bytes, from, bytes.length));
				}
			}
		});
		// The digest is md5(secret + the other fields' names and values in name order + secret), in hex.
		s.route("/feedback/", new Handler(s) {
			JSONObject answer(HttpExchange exchange) throws Exception {
				Map<String, String> form = new TreeMap<String, String>(StandIn.query(new String(StandIn.body(exchange),
						StandardCharsets.UTF_8)));
				String digest = form.remove("digest");
				String secret = s.state.getJSONObject("app").getString("feedbackSecret");
				StringBuilder signed = new StringBuilder(secret);
				for (Map.Entry<String, String> field : form.entrySet()) {
					signed.append(field.getKey()).append(field.getValue());
				}
				if (!Sessions.md5(signed.append(secret).toString(), "UTF-8").equalsIgnoreCase(digest)
						|| form.get("feedback") == null) {
					return new JSONObject().put("status", "fail");
				}
				s.state.getJSONArray("feedback").put(new JSONObject(form));
				return new JSONObject().put("status", "ok");
			}
		});
	}

	/** An HTTP path that answers JSON, working on the state under the server's lock. */
	abstract static class Handler implements HttpHandler {
		final StandIn s;

		Handler(StandIn s) {
			this.s = s;
		}

		abstract JSONObject answer(HttpExchange exchange) throws Exception;

		public void handle(HttpExchange exchange) throws IOException {
			s.requests.add(exchange.getRequestHeaders().getFirst("Host") + " " + exchange.getRequestURI().getPath());
			JSONObject answer;
			try {
				synchronized (s) {
					answer = answer(exchange);
				}
			} catch (Exception e) {
				throw new IOException(e);
			}
			StandIn.send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	static boolean older(String version, String than) {
		String[] a = version.split("\\."), b = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].replaceAll("\\D", "0")) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].replaceAll("\\D", "0")) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	/** The bytes of the multipart body's part with the name, or null. */
	static byte[] part(HttpExchange exchange, String name) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			return null;
		}
		byte[] body = StandIn.body(exchange);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(at + "boundary=".length()).trim();
		for (int start = text.indexOf(boundary); start >= 0;) {
			int next = text.indexOf(boundary, start + boundary.length());
			int headersEnd = text.indexOf("\r\n\r\n", start);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				return null;
			}
			if (text.substring(start, headersEnd).contains("name=\"" + name + "\"")) {
				return Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			}
			start = next;
		}
		return null;
	}

	/** A 48 by 48 picture in one colour, as a PNG. */
	static byte[] solid(Color color) throws IOException {
		System.setProperty("java.awt.headless", "true");
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 48, 48);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
