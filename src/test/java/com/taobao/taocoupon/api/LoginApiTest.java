package com.taobao.taocoupon.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.taobao.taocoupon.model.LoginResult;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {

	private StandIn server;

	@Before
	public void startServer() throws Exception {
		server = StandIn.start();
	}

	@Test
	public void rsaLoginOpensASessionWhoseTokenLogsInAgain() {
		LoginResult login = new LoginApi().loginWithRsa("seller1", "pass1234", null, null);

		assertEquals(0, login.getStatus());
		assertEquals("seller1", server.sessions.get(login.getBaseUrl()));
		assertEquals("seller1", login.getNick());
		assertEquals("1001", login.getUserId());

		LoginResult again = new LoginApi().login(login.getToken(), "seller1");

		assertEquals(0, again.getCode());
		assertNotEquals(login.getBaseUrl(), again.getBaseUrl());
		assertEquals("seller1", server.sessions.get(again.getBaseUrl()));
		// a token the server did not issue, and a sign made for another user, don't log in
		assertEquals(-4, new LoginApi().login("token-forged", "seller1").getCode());
		assertEquals(-4, new LoginApi().login(login.getToken(), "seller2").getCode());
	}

	@Test
	public void aWrongPasswordAsksForTheCheckCodeShownAtItsUrl() throws Exception {
		LoginResult wrong = new LoginApi().loginWithRsa("seller1", "wrong", null, null);

		assertEquals(-4, wrong.getCode());
		assertEquals("用户名或密码错误", wrong.getMessage());
		assertNotNull(wrong.getCheckcode().getCheckcodeKey());
		HttpURLConnection image = (HttpURLConnection) new URL(wrong.getCheckcodeUrl()).openConnection();
		assertEquals(200, image.getResponseCode());
		assertEquals("image/png", image.getContentType());

		// the right password alone is no longer enough
		LoginResult noCode = new LoginApi().loginWithRsa("seller1", "pass1234", null, null);
		assertEquals(-4, noCode.getCode());
		assertNull(server.sessions.get(noCode.getBaseUrl()));

		String code = server.state.getJSONObject("checkCodes").getString(noCode.getCheckcodeKey());
		LoginResult right = new LoginApi().loginWithRsa("seller1", "pass1234", noCode.getCheckcodeKey(), code);

		assertEquals(0, right.getCode());
		assertEquals("seller1", server.sessions.get(right.getBaseUrl()));
		assertTrue(server.requests.contains("com.taobao.client.sys.getAppToken"));
	}
}
