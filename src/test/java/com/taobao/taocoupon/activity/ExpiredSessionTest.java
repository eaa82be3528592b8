/*
 * Tests how screens react when the server has dropped the current session id. Each test starts a
 * fresh StandIn server, logs in seller1, saves the token through UserPrefs and then removes the
 * sid from the server, while ApiConfig still holds it. The tests then follow either a silent
 * renewal with the saved token or a trip through LoginActivity. The login screen's result is
 * delivered by hand with receiveResult, because Robolectric does not route results between
 * activities.
 */
package com.taobao.taocoupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.Screens;
import com.taobao.taocoupon.TaoCouponApplication;
import com.taobao.taocoupon.api.ApiConfig;
import com.taobao.taocoupon.api.LoginApi;
import com.taobao.taocoupon.model.LoginResult;
import com.taobao.taocoupon.model.MessageInfo;
import com.taobao.taocoupon.model.SearchCondition;
import com.taobao.taocoupon.prefs.UserPrefs;

import standin.StandIn;

/** A session the stand-in has expired: renewed silently with the stored token, or by logging in again. */
@RunWith(RobolectricTestRunner.class)
public class ExpiredSessionTest {

	private StandIn server;
	private LoginResult session;

	@Before
	public void startServer() throws Exception {
		server = StandIn.start();
		session = new LoginApi().loginWithRsa("seller1", "pass1234", null, null);
		ApiConfig.applyConfig(session);
		// The saved token is what the item list uses to renew in the first test.
		UserPrefs.getInstance(TaoCouponApplication.instance).saveLoginInfo(new MessageInfo("seller1", session.getToken(), true));
		// sessions maps sid to nick, as the first test's last assertion reads it. Removing the
		// entry expires the session on the server side only.
		server.sessions.remove(session.getSid());
	}

	/** Both item tabs renew and reload: their last calls land before the next test starts. */
	@After
	public void letTheLastCallsLand() throws Exception {
		// The sleep gives calls already under way time to show up as active tasks before settle
		// starts counting quiet polls.
		Thread.sleep(250);
		Screens.settle();
	}

	private TakeoutItemListActivity itemList() {
		return Screens.open(TakeoutItemListActivity.class, new Intent()
				.putExtra("ts", new SearchCondition(11, "Noodle House", "1 West Lake Road", 1, 2, 1)));
	}

	@Test
	public void theItemListRenewsTheSessionWithTheStoredTokenAndLoadsAgain() throws Exception {
		String expired = ApiConfig.getSid();
		final TakeoutItemListActivity list = itemList();

		assertTrue(Screens.until(() -> Screens.texts(list).contains("Beef noodles")));
		// A changed sid shows the renewal replaced the session, and the server maps the new sid to
		// seller1.
		assertNotEquals(expired, ApiConfig.getSid());
		assertEquals("seller1", server.sessions.get(ApiConfig.getSid()));
	}

	/** Logs in on the login screen the way the screen that asked opened it; the screen finishes. */
	private LoginActivity logIn(Intent asked, String nick, String password) throws Exception {
		final LoginActivity login = Screens.open(LoginActivity.class, asked);
		((EditText) login.findViewById(R.id.login_username)).setText(nick);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		// The login call runs in the background; until gives up after five seconds if the screen
		// never finishes.
		assertTrue(Screens.until(login::isFinishing));
		return login;
	}

	@Test
	public void aFailedRenewalSendsTheItemListToLoginAndBackToItsItems() throws Exception {
		// With the token gone from the server as well, renewal fails and the login path is forced.
		server.state.getJSONObject("tokens").remove(session.getToken());
		final TakeoutItemListActivity list = itemList();

		assertTrue(Screens.until(() -> "登陆过期，请重新登陆".equals(ShadowToast.getTextOfLatestToast())));
		IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
		// logIn reuses this exact intent, so LoginActivity sees request 5 and the f extra set to
		// true.
		assertEquals(5, asked.requestCode);
		assertTrue(asked.intent.getBooleanExtra("f", false));

		LoginActivity login = logIn(asked.intent, "seller1", "pass1234");
		// The list is matched to the result by the intent it started, and the login screen's code
		// and data are passed through unchanged.
		shadowOf(list).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertTrue(Screens.until(() -> Screens.texts(list).contains("Beef noodles")));
	}

	@Test
	public void theMoreScreenLogsInAgainAndReloadsForTheSameSellerOnly() throws Exception {
		final MoreActivity more = Screens.open(MoreActivity.class, new Intent());
		// MoreActivity asks for login only after its first call fails in the background, so the
		// test waits. peek leaves the intent queued for the next line.
		assertTrue(Screens.until(() -> shadowOf(more).peekNextStartedActivityForResult() != null));
		IntentForResult asked = shadowOf(more).getNextStartedActivityForResult();
		assertEquals(5, asked.requestCode);
		assertEquals(View.GONE, more.findViewById(R.id.user_image).getVisibility());

		LoginActivity login = logIn(asked.intent, "seller1", "pass1234");
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		shadowOf(more).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		assertTrue(Screens.until(() -> more.findViewById(R.id.user_image).getVisibility() == View.VISIBLE));

		// another seller starts again at the store list and sends nothing back
		LoginActivity other = logIn(asked.intent, "seller2", "pass5678");
		// The same intent is reused for a different seller. That login hands back RESULT_CANCELED
		// and starts TakeoutShopListActivity instead.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
		assertEquals(TakeoutShopListActivity.class.getName(),
				shadowOf(other).getNextStartedActivity().getComponent().getClassName());
	}
}
