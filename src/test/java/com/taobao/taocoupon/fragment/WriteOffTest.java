/*
 * Runs the write-off flow under Robolectric against a fresh StandIn server. A code and phone are
 * entered on the input step and checked, then shown on the confirm step with an editable count.
 * Once consumed, the success step appears and the records list can show the new row.
 * WriteOffActivity swaps its steps as fragments found by tag, so tests wait with Screens.until for
 * a tag to appear. The server's "etickets" and "oplogs" records show what was consumed and fill
 * the records list, which pages 20 rows newest first.
 */
package com.taobao.taocoupon.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.Screens;
import com.taobao.taocoupon.activity.TakeoutShopListActivity;
import com.taobao.taocoupon.activity.WriteOffActivity;
import com.taobao.taocoupon.model.BaseResult;
import com.taobao.taocoupon.model.ServerConfig;

import standin.StandIn;

/** The write-off: a code checked, confirmed and consumed at the stand-in, and the write-off records. */
@RunWith(RobolectricTestRunner.class)
public class WriteOffTest {

	private StandIn server;

	@Before
	public void startServer() throws Exception {
		server = StandIn.start();
		Screens.login("seller1", "pass1234");
	}

	private WriteOffActivity open() throws Exception {
		WriteOffActivity screen = Screens.open(WriteOffActivity.class, new Intent());
		Screens.settle();
		return screen;
	}

	private static Fragment step(Activity screen, String tag) {
		// Returns null while the step is not added, which tests use to prove a step was never
		// reached.
		return ((WriteOffActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static void enter(final Activity screen, String number, String phone) throws Exception {
		((EditText) screen.findViewById(R.id.writeoff_number_edit)).setText(number);
		((EditText) screen.findViewById(R.id.writeoff_phonenum_edit)).setText(phone);
		// Settled once only; steps that wait on the server are then awaited with until.
		screen.findViewById(R.id.writeoff_btn_next).performClick();
		Screens.settle();
	}

	private static String warning(Activity screen) {
		return Screens.texts(screen.findViewById(R.id.writeoff_code_invalid_warning));
	}

	private static JSONObject ticket(StandIn server, String code) {
		return server.select("etickets", "code", code).get(0);
	}

	private static WriteOffManagerFragment records(Activity screen) {
		return (WriteOffManagerFragment) ((WriteOffActivity) screen).getSupportFragmentManager()
				.findFragmentById(R.id.writeoff_records);
	}

	@Test
	public void aCodeCheckedAndConfirmedIsConsumedAndShowsInTheRecords() throws Exception {
		TakeoutShopListActivity shops = Screens.open(TakeoutShopListActivity.class, new Intent());
		// The write-off screen is reached from the shop list's title button, and its records are
		// filled on open.
		shops.findViewById(R.id.title_writeoff).performClick();
		final Activity screen = Screens.next(shops);
		Screens.settle();
		assertTrue(screen instanceof WriteOffActivity);
		// Phones in the records are masked down to their last four digits.
		assertTrue(Screens.texts(screen).contains("*******0002"));

		enter(screen, "880001", "13900000001");
		assertTrue(Screens.until(() -> step(screen, "WriteOffConfirm") != null));
		String shown = Screens.texts(step(screen, "WriteOffConfirm").getView());
		// The confirm step lists the ticket's title, seller, buyer and remaining uses, which are 2
		// for code 880001.
		assertTrue(shown, shown.contains("Noodle set for two\nseller1\nlilei\n2\n"));
		EditText amount = (EditText) screen.findViewById(R.id.confirm_item_order_amount);
		assertTrue(amount.isEnabled());
		// The count defaults to 1 and can be edited while more than one use is left.
		assertEquals("1", amount.getText().toString());
		screen.findViewById(R.id.writeoff_btn_confirm).performClick();
		assertTrue(Screens.until(() -> step(screen, "WriteOffSuccess") != null));
		// Consuming one of two uses leaves 1 on the server.
		assertEquals(1, ticket(server, "880001").getInt("left"));
		BaseResult result = (BaseResult) step(screen, "WriteOffSuccess").getArguments().getSerializable("ConfirmResult");
		assertEquals(0, result.getErrorCode());

		WriteOffManagerFragment records = records(screen);
		// onRefresh fetches the log again so that the new row 7001 appears.
		records.onRefresh();
		assertTrue(Screens.until(() -> Screens.texts(records.getView()).contains("7001")));
		String rows = Screens.texts(records.getView());
		// A row shows order id, operation, count and masked phone, in that order.
		assertTrue(rows, rows.contains("7001\n核销\n1\n*******0001\n"));

		screen.findViewById(R.id.writeoff_btn_success).performClick();
		Screens.settle();
		// Finishing drops the success step and returns to a cleared input step.
		assertTrue(step(screen, "WriteOffInput").isVisible());
		assertEquals(null, step(screen, "WriteOffSuccess"));
		assertEquals("", ((EditText) screen.findViewById(R.id.writeoff_number_edit)).getText().toString());

		// one use left: the count stays at one
		enter(screen, "880001", "13900000001");
		assertTrue(Screens.until(() -> step(screen, "WriteOffConfirm") != null));
		// With one use left, the count shows 1 and its field is disabled.
		assertTrue(Screens.texts(step(screen, "WriteOffConfirm").getView()).contains("lilei\n1\n"));
		assertFalse(((EditText) screen.findViewById(R.id.confirm_item_order_amount)).isEnabled());
	}

	@Test
	public void aRecreatedScreenHoldsOneInputStepThatStillLeadsOn() throws Exception {
		// setup runs the full create-to-resume cycle, and recreate rebuilds the activity the way a
		// configuration change does, restoring its fragments.
		ActivityController<WriteOffActivity> created = Robolectric.buildActivity(WriteOffActivity.class).setup();
		Screens.settle();
		final WriteOffActivity screen = created.recreate().get();
		Screens.settle();
		// A single back-stack entry after recreation proves the restored input step was not added
		// a second time.
		assertEquals(1, screen.getSupportFragmentManager().getBackStackEntryCount());
		enter(screen, "880001", "13900000001");
		assertTrue(Screens.until(() -> step(screen, "WriteOffConfirm") != null));
	}

	@Test
	public void theInputStepWarnsOfAnEmptyFieldAnUnknownCodeAndAUsedUpCode() throws Exception {
		final WriteOffActivity screen = open();
		enter(screen, "880001", "");
		// An empty phone is caught on screen, an unknown code shows the server's message, and a
		// used-up code shows the generic service error, all in the same warning view; none reaches
		// the confirm step.
		assertEquals("Enter the code and phone number\n", warning(screen));
		enter(screen, "889999", "13900000001");
		assertEquals("券码或手机号不正确\n", warning(screen));
		enter(screen, "880002", "13900000002");
		assertEquals("服务异常，请稍后重试\n", warning(screen));
		assertEquals(null, step(screen, "WriteOffConfirm"));
	}

	@Test
	public void aConsumeThatFailsStaysOnTheConfirmStepWithTheMessage() throws Exception {
		final WriteOffActivity screen = open();
		enter(screen, "880001", "13900000001");
		assertTrue(Screens.until(() -> step(screen, "WriteOffConfirm") != null));
		EditText amount = (EditText) screen.findViewById(R.id.confirm_item_order_amount);
		// An empty count is refused before any request.
		amount.setText("");
		screen.findViewById(R.id.writeoff_btn_confirm).performClick();
		Screens.settle();
		String error = Screens.texts(screen.findViewById(R.id.writeoff_code_invalid_warning_confirm));
		assertEquals("Enter the amount\n", error);

		// A count of 3, more than the 2 uses left, fails at the server, so the screen stays on
		// confirm and the ticket is unchanged.
		amount.setText("3");
		screen.findViewById(R.id.writeoff_btn_confirm).performClick();
		Screens.settle();
		error = Screens.texts(screen.findViewById(R.id.writeoff_code_invalid_warning_confirm));
		assertEquals("服务异常，请稍后重试\n", error);
		assertEquals(null, step(screen, "WriteOffSuccess"));
		assertEquals(2, ticket(server, "880001").getInt("left"));
	}

	@Test
	public void theRecordsPageTheLogNewestFirst() throws Exception {
		JSONArray log = server.state.getJSONArray("oplogs");
		// Adds 21 log rows for the seller, ids 7010 to 7030, one second apart so their order is
		// known.
		for (int i = 10; i < 31; i++) {
			log.put(new JSONObject().put("seller", "seller1").put("mobile", "13900000001").put("orderId", "70" + i)
					.put("opTime", "2025-01-01 10:00:" + i).put("num", "1").put("opType", 1));
		}
		final WriteOffManagerFragment records = records(open());
		// The first page holds 20 rows, newest first.
		assertEquals(20, records.records.size());
		assertEquals("2025-01-01 10:00:30", ((ServerConfig) records.records.get(0)).opTime);

		records.onLoadMore();
		// Loading more appends the oldest added row and the one older row already in the log,
		// making 22.
		assertTrue(Screens.until(() -> records.records.size() == 22));
		ServerConfig last = (ServerConfig) records.records.get(21);
		// The oldest row's fields are joined into one string, so all of them are checked in one
		// assertion.
		assertEquals("7002 2024-12-30 12:00:00 1 0002 1",
				last.orderId + " " + last.opTime + " " + last.opType + " " + last.mobile + " " + last.num);
	}
}
