/*
 * Calls the API classes directly, with no screen, against a fresh StandIn server; a session id
 * from it is set on ApiConfig before each test. Each test turns a server reply into a result
 * through ResponseHandler and checks the code: 0 on success, or the failure code each case
 * expects. The last test follows an expired session through the automatic re-login and the message
 * it posts to a Handler.
 */
package com.taobao.taocoupon.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.taobao.taocoupon.TaoCouponApplication;
import com.taobao.taocoupon.model.ApiInfo;
import com.taobao.taocoupon.model.MessageInfo;
import com.taobao.taocoupon.model.OrderItem;
import com.taobao.taocoupon.model.PriorityCounter;
import com.taobao.taocoupon.model.SearchCondition;
import com.taobao.taocoupon.prefs.UserPrefs;
import com.taobao.wireless.refresh.PagedList;

import standin.StandIn;

/** How ResponseHandler reads the server's ret codes and data, on the calls that rest on it. */
@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {

	private StandIn server;

	@Before
	public void startServer() throws Exception {
		server = StandIn.start();
		ApiConfig.setSid(server.openSession("seller1"));
	}

	@Test
	public void retCodesBecomeResultCodes() {
		PagedList shops = new ShopApi().queryShopList(1, -1);
		assertEquals(0, shops.getErrorCode());
		assertEquals("Noodle House", ((SearchCondition) shops.items.get(0)).getName());

		// an e-ticket code used up: the e-ticket service's op-failed code
		ApiInfo usedUp = new CouponApi().queryCoupon("880002", "13900000002");
		assertEquals(-3, usedUp.getErrorCode());
		// any other failure keeps the network code and shows the server's message
		ApiInfo unknown = new CouponApi().queryCoupon("999999", "13900000002");
		assertEquals(-4, unknown.getErrorCode());
		assertEquals("券码或手机号不正确", unknown.getErrorMessage());

		// A session id the server never issued gives -7, not the -4 of other failures.
		ApiConfig.setSid("sid-not-issued");
		assertEquals(-7, new ShopApi().queryShopList(1, -1).getErrorCode());
	}

	@Test
	public void aReplyMissingARequiredFieldIsADataError() throws Exception {
		PriorityCounter onSale = new PriorityCounter(1, 11, 1, "");
		PagedList items = new ItemFetcher().fetchItems(onSale, 4, null);
		assertEquals(0, items.getErrorCode());
		assertEquals("Beef noodles", ((OrderItem) items.items.get(0)).getTitle());

		// Removing the title from item 102 makes the same fetch fail with -2 instead of returning
		// the item without it.
		server.select("items", "itemId", 102).get(0).remove("title");

		assertEquals(-2, new ItemFetcher().fetchItems(onSale, 4, null).getErrorCode());
	}

	@Test
	public void anExpiredSessionLogsInAgainWithTheSavedTokenAndTellsTheRequester() throws Exception {
		String token = new LoginApi().loginWithRsa("seller1", "pass1234", null, null).getToken();
		// The automatic re-login reads the saved login info, so it must hold a token the server
		// issued.
		UserPrefs.getInstance(TaoCouponApplication.instance).saveLoginInfo(new MessageInfo("seller1", token, true));
		ApiConfig.setSid("sid-expired");
		final List<Message> told = new ArrayList<Message>();
		// Each message is copied with Message.obtain because the looper recycles the original once
		// handleMessage returns.
		Handler requester = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				told.add(Message.obtain(msg));
				return true;
			}
		});

		PagedList items = new ItemFetcher().fetchItems(new PriorityCounter(1, 11, 1, ""), 4, requester);

		// The fetch itself still fails with -4; the re-login happens afterwards and reports
		// through the handler.
		assertEquals(-4, items.getErrorCode());
		// Polls up to 100 times, 50 ms apart, idling the main looper each time so the posted
		// message is delivered; this waits about five seconds at most.
		for (int i = 0; i < 100 && told.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, told.get(0).what);
		// The message carries what 0, and obj equals the 4 passed to fetchItems.
		assertEquals(4, told.get(0).obj);
		// ApiConfig now holds the new session, and the server maps it to the seller.
		assertEquals("seller1", server.sessions.get(ApiConfig.getSid()));
		assertTrue(server.requests.contains("com.taobao.client.sys.autoLogin"));
	}
}
