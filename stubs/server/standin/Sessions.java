/*
 * Stand-in for the gateway's sign-in calls (com.taobao.client.sys.getAppToken, login, autoLogin and
 * mtop.life.diandian.getMyPersonalInfo) and for the check-code images they point at. It holds an RSA
 * key pair: getAppToken hands out the public key, login decrypts the password with the private one
 * and checks it and the sign (md5(appKey + md5(appSecret) + user + t)) against the seeded account
 * and app keys. After a wrong password the account needs a check code, whose image it serves.
 */
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

class Sessions {

	static final String CHECK_CODE_URL = "http://img.example/checkcode/";

	private static final Random random = new Random();
	private static KeyPair keys;

	static void register(final StandIn s) throws IOException {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			keys = generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}

		s.api("com.taobao.client.sys.getAppToken", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				String token = newId("apptoken-");
				table(s, "appTokens").put(token, c.data.optString("key"));
				return new JSONObject().put("pubKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()))
						.put("token", token);
			}
		});
		s.api("com.taobao.client.sys.login", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				String user = c.data.optString("username");
				JSONObject account = account(s, user);
				if (!user.equals(table(s, "appTokens").remove(c.data.optString("token")))) {
					throw new StandIn.Fail("FAIL_BIZ_TOKEN_INVALID::请重新登录");
				}
				checkSign(s, user, c);
				if (account.optBoolean("needCheckCode")) {
					String id = c.data.optString("checkCodeId");
					String expected = (String) table(s, "checkCodes").remove(id);
					if (expected == null || !expected.equalsIgnoreCase(c.data.optString("checkCode"))) {
						throw checkCodeFail(s, "FAIL_BIZ_CHECKCODE_ERROR::验证码错误");
					}
				}
				if (!account.getString("password").equals(decrypt(c.data.optString("password")))) {
					account.put("needCheckCode", true);
					throw checkCodeFail(s, "FAIL_BIZ_PASSWORD_ERROR::用户名或密码错误");
				}
				account.put("needCheckCode", false);
				String token = newId("token-");
				table(s, "tokens").put(token, user);
				return session(s, account, token);
			}
		});
		s.api("com.taobao.client.sys.autoLogin", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				String token = c.data.optString("token");
				String user = table(s, "tokens").optString(token, null);
				if (user == null) {
					throw new StandIn.Fail("FAIL_BIZ_TOKEN_EXPIRED::登录已过期，请重新登录");
				}
				checkSign(s, user, c);
				return session(s, account(s, user), token);
			}
		});
		s.api("mtop.life.diandian.getMyPersonalInfo", new StandIn.Api() {
			public JSONObject call(StandIn.Call c) throws Exception {
				return new JSONObject().put("pic", account(s, c.seller()).optString("pic"));
			}
		});
		s.route("/checkcode/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String id = exchange.getRequestURI().getPath().substring("/checkcode/".length());
				String code;
				synchronized (s) {
					code = s.state.has("checkCodes") ? s.state.optJSONObject("checkCodes").optString(id, null) : null;
				}
				if (code == null) {
					StandIn.send(exchange, 404, "text/plain", "no such check code".getBytes(StandardCharsets.UTF_8));
				} else {
					StandIn.send(exchange, 200, "image/png", image(code));
				}
			}
		});
	}

	static JSONObject table(StandIn s, String name) throws Exception {
		JSONObject table = s.state.optJSONObject(name);
		if (table == null) {
			table = new JSONObject();
			s.state.put(name, table);
		}
		return table;
	}

	private static JSONObject account(StandIn s, String nick) throws StandIn.Fail {
		List<JSONObject> found = s.select("accounts", "nick", nick);
		if (found.isEmpty()) {
			throw new StandIn.Fail("FAIL_BIZ_USER_NOT_EXIST::用户名或密码错误");
		}
		return found.get(0);
	}

	private static void checkSign(StandIn s, String user, StandIn.Call c) throws Exception {
		JSONObject app = s.state.getJSONObject("app");
		String sign = md5(app.getString("appKey") + md5(app.getString("appSecret")) + user + c.query.get("t"));
		if (!sign.equals(c.data.optString("topToken"))) {
			throw new StandIn.Fail("FAIL_BIZ_SIGN_ERROR::签名错误");
		}
	}

	private static StandIn.Fail checkCodeFail(StandIn s, String ret) throws Exception {
		String id = newId("cc-");
		table(s, "checkCodes").put(id, String.valueOf(1000 + random.nextInt(9000)));
		return new StandIn.Fail(ret, new JSONObject().put("checkCodeId", id).put("checkCodeUrl", CHECK_CODE_URL + id));
	}

	private static JSONObject session(StandIn s, JSONObject account, String token) throws Exception {
		String nick = account.getString("nick");
		return new JSONObject().put("ecode", newId("ecode-")).put("userId", String.valueOf(account.get("userId")))
				.put("token", token).put("topSession", newId("top-")).put("nick", nick).put("sid", s.openSession(nick));
	}

	private static String decrypt(String password) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(password)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	static String md5(String text) throws Exception {
		return md5(text, "GBK");
	}

	static String md5(String text, String charset) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
		return String.format("%032x", new BigInteger(1, digest));
	}

	private static String newId(String prefix) {
		return prefix + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	/** The code in black on white, as a PNG. */
	private static byte[] image(String code) throws IOException {
		System.setProperty("java.awt.headless", "true");
		BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 80, 30);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
		g.drawString(code, 12, 22);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
