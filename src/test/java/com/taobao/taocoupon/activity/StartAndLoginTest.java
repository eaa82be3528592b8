/*
 * Runs the splash and login screens under Robolectric against the StandIn started before each
 * test: automatic sign-in with a stored token, the splash without token or network, login with an
 * empty field, a wrong password and its check code, and register with the double back that exits.
 * Tests read server.requests and server.log to see which calls the app made and Screens.next to
 * see which screen it opened next; screens are built fresh in each test and settled before they
 * are inspected.
 */
package com.taobao.taocoupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLDecoder;
import java.security.Permission;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.Screens;
import com.taobao.taocoupon.api.LoginApi;
import com.taobao.taocoupon.model.MessageInfo;
import com.taobao.taocoupon.prefs.UserPrefs;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAndLoginTest {

	private StandIn server;

	@Before
	public void startServer() throws Exception {
		server = StandIn.start();
	}

	private Activity splash() throws Exception {
		// setup() creates, starts and resumes the splash; settling then runs its background calls
		// and posted steps.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Screens.settle();
		return splash;
	}

	@Test
	public void aStoredTokenLogsInByItselfAndOpensTheStoreList() throws Exception {
		// A token that the StandIn accepts is obtained through the app's own LoginApi before any
		// screen starts, then stored as if a past login saved it.
		String token = new LoginApi().loginWithRsa("seller1", "pass1234", null, null).getToken();
		new UserPrefs(RuntimeEnvironment.getApplication()).saveLoginInfo(new MessageInfo("seller1", token, true));

		Activity splash = splash();

		// Even with a token the splash asks the online update host first.
		assertTrue(server.requests.contains("update.online.example /update/check"));
		Activity stores = Screens.next(splash);
		assertEquals(TakeoutShopListActivity.class, stores.getClass());
		Screens.settle();
		assertTrue(Screens.texts(stores).contains("Noodle House"));
		assertTrue(Screens.texts(stores).contains("Dumpling Corner"));
	}

	@Test
	public void withoutATokenOrANetworkTheSplashGoesToLogin() throws Exception {
		assertEquals(LoginActivity.class, Screens.next(splash()).getClass());

		server.requests.clear();
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the splash neither checks for an update nor goes on at once.
		shadowOf(network).setActiveNetworkInfo(null);
		Activity offline = splash();
		assertNull(shadowOf(offline).getNextStartedActivity());
		// Only after the main looper runs a second of delayed work does the splash open login.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(LoginActivity.class, Screens.next(offline).getClass());
		assertFalse(server.requests.contains("update.online.example /update/check"));
	}

	private LoginActivity loginWith(String user, String password) throws Exception {
		LoginActivity login = Screens.open(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		Screens.settle();
		return login;
	}

	@Test
	public void anEmptyFieldShowsItsHintAndTheRightAccountOpensTheStores() throws Exception {
		LoginActivity login = loginWith("seller1", "");
		assertEquals(login.getString(R.string.login_empty_param_hint), ShadowToast.getTextOfLatestToast());
		// An empty field stops the login before any call to the server.
		assertFalse(server.requests.contains("com.taobao.client.sys.login"));

		login = loginWith("seller1", "pass1234");
		Activity stores = Screens.next(login);
		assertEquals(TakeoutShopListActivity.class, stores.getClass());
		Screens.settle();
		assertTrue(Screens.texts(stores).contains("Noodle House"));
	}

	@Test
	public void aWrongPasswordShowsTheErrorAndTheCheckCodeThatTheRightOneThenNeeds() throws Exception {
		LoginActivity login = loginWith("seller1", "wrong");

		// The error text comes from the server's reply, and the failed login reveals the check
		// code block.
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_checkcode_block).getVisibility());
		ImageView image = (ImageView) login.findViewById(R.id.login_check_code_image);
		// The check code picture loads in the background, so the test waits for its bitmap.
		assertTrue(Screens.until(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != null));
		assertNull(shadowOf(login).getNextStartedActivity());

		// The code is read from the StandIn's checkCodes, using the first key it holds.
		String key = server.state.getJSONObject("checkCodes").keys().next();
		((EditText) login.findViewById(R.id.login_password)).setText("pass1234");
		((EditText) login.findViewById(R.id.login_check_code)).setText(server.state.getJSONObject("checkCodes").getString(key));
		login.findViewById(R.id.login_button).performClick();
		Screens.settle();

		assertEquals(TakeoutShopListActivity.class, Screens.next(login).getClass());
		// both logins send the password in the form body, not in the request line
		String lines = URLDecoder.decode(server.log.toString(), "UTF-8");
		// Exactly two POSTs: the failed attempt and the one with the check code.
		assertEquals(lines, 2, Collections.frequency(server.log, "POST /rest/api3.do"));
		assertFalse(lines, lines.contains("password"));
	}

	@Test
	public void registerOpensTheSmsComposerAndASecondBackLeavesTheApp() throws Exception {
		LoginActivity login = Screens.open(LoginActivity.class, new Intent());
		login.findViewById(R.id.reg_button).performClick();
		Activity reg = Screens.next(login);
		reg.findViewById(R.id.reg_btn).performClick();
		// The register screen's button starts an SMS composer with the number and body the
		// assertions give.
		Intent sms = shadowOf(reg).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:5550100", sms.getDataString());
		assertEquals("TB", sms.getStringExtra("sms_body"));

		// The first back only warns with a toast and keeps the screen.
		login.onBackPressed();
		assertEquals(login.getString(R.string.action_tips_exit_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		SecurityManager keep = System.getSecurityManager();
		// The second back calls System.exit; this security manager turns it into an exception so
		// the test JVM survives, and allows every other permission, including putting the old
		// manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			login.onBackPressed();
		} catch (SecurityException exit) {
			// Exit status 0 is expected from the second back.
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Restored in finally, so later tests run with the original manager even if an
			// assertion fails.
			System.setSecurityManager(keep);
		}
		assertTrue(login.isFinishing());
	}
}
