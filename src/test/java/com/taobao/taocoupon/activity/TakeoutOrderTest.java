/*
 * Drives the takeout order screens under Robolectric against a StandIn server that is started
 * fresh before each test, with one seller logged in. The helpers open the list with a store passed
 * under "ts", read a tab's text through the pager adapter's fragments, switch tabs, open an
 * order's detail by "order_id", and press a dialog button by index. Each helper ends with
 * Screens.settle, so pending work has run before the assertions. An action on screen is proven by
 * the status it leaves on the server, read through order(), and the list is checked again after
 * the detail returns RESULT_OK.
 */
package com.taobao.taocoupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.Screens;
import com.taobao.taocoupon.model.SearchCondition;

import standin.StandIn;

/** The order list's tabs, the search by phone, an order's detail, and accepting or refusing it. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutOrderTest {

	private StandIn server;

	@Before
	public void startServer() throws Exception {
		server = StandIn.start();
		Screens.login("seller1", "pass1234");
	}

	/** The store list hands the store on as "ts". */
	private static Intent store() {
		return new Intent().putExtra("ts", new SearchCondition(11, "Noodle House", "1 Main St", 1, 2, 1));
	}

	private static String tab(TakeoutOrderListActivity list, int i) {
		ViewPager pager = (ViewPager) list.findViewById(R.id.takeout_order_pager);
		// Reads the fragment's own view rather than the pager's current page, so a tab that has
		// not been chosen can still be checked; this is how tab 1 is seen holding no prices before
		// it is selected.
		return Screens.texts(((TabPagerAdapter) pager.getAdapter()).getFragments()[i].getView());
	}

	private static void select(TakeoutOrderListActivity list, int i) throws Exception {
		((ViewPager) list.findViewById(R.id.takeout_order_pager)).setCurrentItem(i);
		// Setting the item only starts the tab's load; settling lets it finish before tab() reads
		// the rows.
		Screens.settle();
	}

	private JSONObject order(long id) {
		// Takes the first match, so the order must already exist on the server.
		return server.select("orders", "orderId", id).get(0);
	}

	private static TakeoutOrderActivity detail(long id) throws Exception {
		TakeoutOrderActivity screen = Screens.open(TakeoutOrderActivity.class, new Intent().putExtra("order_id", id));
		Screens.settle();
		return screen;
	}

	/** Clicks the dialog's button at index i (the negative one first). */
	private static void press(int i) throws Exception {
		// Only the most recently shown dialog is reached, so press must follow the click that
		// opens the dialog it means.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ViewGroup) dialog.findViewById(R.id.buttonLayout)).getChildAt(i).performClick();
		Screens.settle();
	}

	@Test
	public void eachTabPagesTheOrdersOfItsStateWhenChosen() throws Exception {
		TakeoutOrderListActivity list = Screens.open(TakeoutOrderListActivity.class, store());
		Screens.settle();
		String toConfirm = tab(list, 0);
		// Tab 0 holds the unconfirmed orders: the 42.0 order appears with its address and the 23.0
		// one does not, while tab 1 shows no price until it is chosen.
		assertTrue(toConfirm, toConfirm.contains("42.0 yuan") && toConfirm.contains("12 Garden Road"));
		assertFalse(toConfirm, toConfirm.contains("23.0 yuan"));
		assertFalse(tab(list, 1).contains("yuan"));

		select(list, 1);
		String delivering = tab(list, 1);
		assertTrue(delivering, delivering.contains("23.0 yuan") && delivering.contains("配送中"));
		assertFalse(delivering, delivering.contains("42.0 yuan"));

		select(list, 2);
		String all = tab(list, 2);
		// The last tab lists all three orders, whatever their state.
		assertTrue(all, all.contains("42.0 yuan") && all.contains("17.0 yuan") && all.contains("23.0 yuan"));
	}

	@Test
	public void acceptingAPaidOrderMovesItOnAndTheListShowsIt() throws Exception {
		TakeoutOrderListActivity list = Screens.open(TakeoutOrderListActivity.class, store());
		Screens.settle();
		ListView rows = (ListView) list.findViewById(R.id.listview_common);
		// Position getHeaderViewsCount() is the first data row, so the click lands on order 5001
		// even when the list carries headers.
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		// The list opens the detail for a result, which is why the test later hands RESULT_OK back
		// through receiveResult.
		Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(5001L, open.getLongExtra("order_id", 0));

		// The recorded intent is opened by hand because Robolectric only records a started
		// activity and does not launch it.
		TakeoutOrderActivity screen = Screens.open(TakeoutOrderActivity.class, open);
		Screens.settle();
		screen.findViewById(R.id.btn_takeout_order_accept).performClick();
		assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("Accept this order and deliver it?"));
		// Index 1 is the confirming button; the accept is sent only after it, and the server's
		// status becomes 12.
		press(1);
		assertEquals(12, order(5001).getInt("status"));
		assertEquals("The order is accepted", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		// Returning the result makes the list reload, which moves the 42.0 order from tab 0 to tab
		// 1.
		shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
		Screens.settle();
		assertFalse(tab(list, 0).contains("42.0 yuan"));
		assertTrue(tab(list, 1).contains("42.0 yuan"));
	}

	@Test
	public void searchByPhoneListsTheBuyersOrdersAndARowOpensIt() throws Exception {
		TakeoutOrderListActivity list = Screens.open(TakeoutOrderListActivity.class, store());
		Screens.settle();
		// title_next opens the search field; searching starts TakeoutOrderSearchActivity, which
		// Screens.next picks up.
		list.findViewById(R.id.title_next).performClick();
		list.searchInput.setText("13900000002");
		list.searchImgButton.performClick();
		TakeoutOrderSearchActivity search = (TakeoutOrderSearchActivity) Screens.next(list);
		Screens.settle();
		String found = Screens.texts(search);
		// Only the orders of that phone's buyer are listed: one address is present and the other
		// is absent.
		assertTrue(found, found.contains("12 Garden Road") && !found.contains("5 Lake View"));

		search.resultList.performItemClick(null, 0, 0);
		TakeoutOrderActivity screen = (TakeoutOrderActivity) Screens.next(search);
		Screens.settle();
		assertTrue(Screens.texts(screen).contains("Han Mei"));
	}

	@Test
	public void aSearchWithNoMatchShowsNoRowsAndAnEmptyWordGoesBackToTheList() throws Exception {
		TakeoutOrderSearchActivity search = Screens.open(TakeoutOrderSearchActivity.class,
				store().putExtra("word", "13911111111"));
		Screens.settle();
		assertEquals(0, search.resultList.getCount());
		assertEquals(0, search.refreshHelper.getErrorCode());

		// Searching with an empty word starts the order list again instead of querying.
		search.searchInput.setText("");
		search.searchImgButton.performClick();
		assertEquals(TakeoutOrderListActivity.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDetailShowsTheOrderAndItsPhoneDials() throws Exception {
		TakeoutOrderActivity screen = detail(5001);
		String shown = Screens.texts(screen);
		// Each part is asserted separately, so a failure names the missing part and prints the
		// whole screen.
		for (String part : new String[] { "Status: 待确认", "Li Lei", "5 Lake View, Room 301", "01月01日", "13900000001",
				"No chili", "Noodle House", "Beef noodles", "2 pcs", "¥18.00", "¥42.0", "Discount: ¥3.00" }) {
			assertTrue(part + " in\n" + shown, shown.contains(part));
		}
		ViewGroup buyer = (ViewGroup) screen.findViewById(R.id.takeout_order_buyer_ll);
		// The phone row is found by its text rather than its position; clicking it must start
		// ACTION_DIAL with a tel: URI of that number.
		for (int i = 0; i < buyer.getChildCount(); i++) {
			if (Screens.texts(buyer.getChildAt(i)).contains("13900000001")) {
				buyer.getChildAt(i).performClick();
			}
		}
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());
	}

	@Test
	public void aFailedLoadShowsTheHintAndATapRetries() throws Exception {
		// Order 5009 is not on the server, so the load fails: the hint appears and the server's
		// message is toasted.
		TakeoutOrderActivity screen = detail(5009);
		View hint = screen.findViewById(R.id.takoeout_order_info_hint);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());

		// A copy of order 5002 is added under id 5009; copying through toString leaves 5002 itself
		// unchanged. Tapping the hint then reloads, hides the hint and shows the copied order.
		server.state.getJSONArray("orders").put(new JSONObject(order(5002).toString()).put("orderId", 5009));
		hint.performClick();
		Screens.settle();
		assertEquals(View.GONE, hint.getVisibility());
		assertTrue(Screens.texts(screen).contains("Han Mei"));
	}

	@Test
	public void anOrderThatCanNoLongerBeAcceptedStaysWithTheError() throws Exception {
		TakeoutOrderActivity screen = detail(5002);
		// The status is changed on the server after the detail has loaded, so the screen still
		// offers accept. The server refuses the accept, the screen stays open with the message,
		// and status 20 is kept.
		order(5002).put("status", 20);
		screen.findViewById(R.id.btn_takeout_order_accept).performClick();
		press(1);
		assertEquals("订单状态已变更", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals(20, order(5002).getInt("status"));
	}

	@Test
	public void refusingOffersTheReasonsAndSendsTheChosenOne() throws Exception {
		TakeoutOrderActivity screen = detail(5002);
		screen.findViewById(R.id.btn_takeout_order_refuse).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView reasons = (ListView) dialog.findViewById(R.id.itemsLV);
		assertEquals(4, reasons.getCount());

		// The item view is built through the adapter so the listener gets a real view. Choosing
		// the last of the four reasons closes the dialog, and the order's status is still 2
		// afterwards.
		reasons.performItemClick(reasons.getAdapter().getView(3, null, reasons), 3, 3);
		assertFalse(dialog.isShowing());
		assertEquals(2, order(5002).getInt("status"));

		screen.findViewById(R.id.btn_takeout_order_refuse).performClick();
		reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.itemsLV);
		// The reason at index 1 is sent: the server records status 20 with that text as
		// refuseReason, and the detail finishes with RESULT_OK.
		reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
		Screens.settle();
		assertEquals(20, order(5002).getInt("status"));
		assertEquals("Too far to deliver", order(5002).getString("refuseReason"));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}
}
