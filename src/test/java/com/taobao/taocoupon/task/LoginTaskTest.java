/*
 * Runs the login tasks against a fresh StandIn server with no one logged in, and checks the
 * sessions it opens. login() builds the form the login screen saves and runs ExtendedApiTask;
 * ApiTask runs the auto-login from a saved token. The check-code test reads the expected code from
 * the server's state in order to answer it.
 */
package com.taobao.taocoupon.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.taobao.taocoupon.api.LoginApi;
import com.taobao.taocoupon.model.LoginResult;
import com.taobao.taocoupon.model.MessageInfo;

import standin.StandIn;

/** The password login and the auto-login, as the login and splash screens run them. */
@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {

	private StandIn server;

	@Before
	public void startServer() throws Exception {
		server = StandIn.start();
	}

	/** The login form as LoginActivity saves it. */
	private LoginResult login(String user, String password, String checkCodeId, String checkCode) throws Exception {
		MessageInfo form = new MessageInfo(user, null, true);
		form.setPassword(password);
		form.setCheckCodeId(checkCodeId);
		form.setCheckCode(checkCode);
		ExtendedApiTask task = new ExtendedApiTask();
		// get() blocks until the task is done, so result is already set when it is read.
		task.execute(form).get();
		return task.result;
	}

	@Test
	public void rsaLoginOpensASessionWhoseTokenLogsInAgain() throws Exception {
		LoginResult login = login("seller1", "pass1234", null, "");

		assertEquals(0, login.getErrorCode());
		assertEquals("seller1", server.sessions.get(login.getSid()));
		assertEquals("seller1", login.getNick());
		assertEquals("1001", login.getUserId());

		ApiTask auto = new ApiTask();
		auto.execute(new MessageInfo("seller1", login.getToken(), true)).get();

		assertEquals(0, auto.result.getErrorCode());
		// The auto-login opens a new session rather than reusing the first one.
		assertNotEquals(login.getSid(), auto.result.getSid());
		assertEquals("seller1", server.sessions.get(auto.result.getSid()));
		// a token the server did not issue, and a sign made for another user, don't log in
		assertEquals(-4, new LoginApi().autoLogin("token-forged", "seller1").getErrorCode());
		// The token is bound to its user: the right token with another user name fails.
		assertEquals(-4, new LoginApi().autoLogin(login.getToken(), "seller2").getErrorCode());
	}

	@Test
	public void aWrongPasswordAsksForTheCheckCodeShownAtItsUrl() throws Exception {
		LoginResult wrong = login("seller1", "wrong", null, "");

		assertEquals(-4, wrong.getErrorCode());
		assertEquals("用户名或密码错误", wrong.getErrorMessage());
		assertNotNull(wrong.getCheckcodeKey());
		// The check-code URL must serve a PNG image.
		HttpURLConnection image = (HttpURLConnection) new URL(wrong.getCheckcodeUrl()).openConnection();
		assertEquals(200, image.getResponseCode());
		assertEquals("image/png", image.getContentType());

		// the right password alone is no longer enough, nor with a wrong code
		LoginResult noCode = login("seller1", "pass1234", null, "");
		assertEquals(-4, noCode.getErrorCode());
		// After one wrong password the server demands a check code, so the right password alone
		// fails and opens no session.
		assertNull(server.sessions.get(noCode.getSid()));
		String id = noCode.getCheckcodeKey();
		String code = server.state.getJSONObject("checkCodes").getString(id);
		// Picks a code certain to differ from the held one: 1111 if the held code is 0000,
		// otherwise 0000.
		LoginResult wrongCode = login("seller1", "pass1234", id, "0000".equals(code) ? "1111" : "0000");
		assertEquals("验证码错误", wrongCode.getErrorMessage());

		// Each failed attempt issues a fresh check-code key, so the newest key and its code are
		// read before answering.
		id = wrongCode.getCheckcodeKey();
		code = server.state.getJSONObject("checkCodes").getString(id);
		LoginResult right = login("seller1", "pass1234", id, code);

		assertEquals(0, right.getErrorCode());
		assertEquals("seller1", server.sessions.get(right.getSid()));
	}
}
