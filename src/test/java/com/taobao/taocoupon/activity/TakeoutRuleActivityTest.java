/*
 * Drives TakeoutRuleActivity, which edits a store's takeout rules, against a fresh StandIn server
 * with one seller logged in. open() waits until the screen's rule field is set, so every test
 * starts from loaded rules. The fee, hours, advance-order and cash panels each open from a line on
 * the main tile, hide that tile, and return on confirm or on title back. calls() counts requests
 * to the rules method. The tests use it to prove that panel edits, refused input and an abandoned
 * edit send nothing, while a confirm from the main tile writes the store.
 */
package com.taobao.taocoupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.Screens;
import com.taobao.taocoupon.model.SearchCondition;

import standin.StandIn;

/** A store's takeout rules: loaded from the stand-in, edited panel by panel, checked and saved. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutRuleActivityTest {

	/**
	 * Fresh for each test; one test edits the store's record in it directly before reopening.
	 */
	private StandIn server;

	@Before
	public void startServer() throws Exception {
		server = StandIn.start();
		Screens.login("seller1", "pass1234");
	}

	/** The rules of a store, opened as the store menu's fourth cell opens them. */
	private TakeoutRuleActivity open(long shopId) throws Exception {
		// Only the store id chooses which rules load; stores 11 and 12 are used.
		Intent intent = new Intent().putExtra("ts", new SearchCondition(shopId, "Noodle House", "", 1, 0, 1));
		TakeoutRuleActivity screen = Screens.open(TakeoutRuleActivity.class, intent);
		// Waits on rule rather than a single settle, so tests only read a screen whose rules have
		// arrived.
		Screens.until(() -> screen.rule != null);
		return screen;
	}

	private static void click(TakeoutRuleActivity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		Screens.settle();
	}

	private static void type(TakeoutRuleActivity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The button of the hours panel with the text. */
	private static void clickHours(TakeoutRuleActivity screen, String text) throws Exception {
		// The hours panel's buttons sit in the container's last child, after the rows of hours. A
		// button is matched on its trimmed text, so surrounding whitespace does not stop the
		// match.
		ViewGroup buttons = (ViewGroup) screen.deliveryContainer.getChildAt(screen.deliveryContainer.getChildCount() - 1);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (Screens.texts(buttons.getChildAt(i)).trim().equals(text)) {
				buttons.getChildAt(i).performClick();
			}
		}
		Screens.settle();
	}

	/** The reads and writes of the rules the stand-in answered. */
	private int calls() {
		// Loads and saves share this one method name, so the count is one per open plus one per
		// save.
		return Collections.frequency(server.requests, "mtop.life.diandian.optionShop");
	}

	@Test
	public void loadShowsTheStoresRules() throws Exception {
		String shown = Screens.texts(open(11));

		// Each expected value ends with a line break, so it must end a text rather than match the
		// start of a longer one.
		assertTrue(shown, shown.contains("13800000011\n"));
		assertTrue(shown, shown.contains("20.0\n"));
		assertTrue(shown, shown.contains("30\n"));
		// The fee summary carries both the 5.0 fee and the 50.0 free-delivery amount in one text.
		assertTrue(shown, shown.contains("5.0元 \n订单超过50.0元免费\n"));
		assertTrue(shown, shown.contains("10:00~14:00\n17:00~21:00\n"));
		assertTrue(shown, shown.contains("可订购7天内外卖\n"));
		assertTrue(shown, shown.contains("支持\n"));
	}

	@Test
	public void eachPanelOpensFromItsLineAndChangesItsSummary() throws Exception {
		TakeoutRuleActivity screen = open(11);

		click(screen, R.id.takeout_rule_ship_amount_line);
		assertEquals(View.VISIBLE, screen.amountTile.getVisibility());
		// The main tile is hidden while a panel is open.
		assertEquals(View.GONE, screen.findViewById(R.id.takeout_rule_tile_main).getVisibility());
		click(screen, R.id.takeout_rule_amount_fixed_line);
		type(screen, R.id.takeout_rule_edit_delivery1, "6");
		click(screen, R.id.takeout_rule_confirm);
		// Confirming a fixed fee of 6 writes the summary as 6.0 with no free-delivery part and
		// shows the main tile again.
		assertEquals("6.0元", screen.shipAmountDesc.getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.takeout_rule_tile_main).getVisibility());

		click(screen, R.id.takeout_rule_ship_delivery_line);
		// Each Add hours appends a half-hour slot starting 30 minutes after the last end: 21:00
		// gives 21:30~22:00, which then gives 22:30~23:00. The summary updates without a confirm.
		clickHours(screen, "Add hours");
		clickHours(screen, "Add hours");
		assertEquals("10:00~14:00\n17:00~21:00\n21:30~22:00\n22:30~23:00", screen.shipTimeDesc.getText().toString());
		// the title's back closes the open panel and stays
		click(screen, R.id.title_back);
		assertEquals(View.GONE, screen.deliveryTile.getVisibility());
		// Here title_back only closes the panel; the screen does not finish.
		assertFalse(screen.isFinishing());

		click(screen, R.id.takeout_rule_ship_support_line);
		click(screen, R.id.takeout_rule_support3_line);
		click(screen, R.id.takeout_rule_confirm);
		assertEquals("可订购3天内外卖", screen.supportDesc.getText().toString());

		click(screen, R.id.takeout_rule_ship_cash_line);
		click(screen, R.id.takeout_rule_cash_line2);
		click(screen, R.id.takeout_rule_confirm);
		assertEquals("不支持", screen.cashDesc.getText().toString());
		// Choosing no cash on delivery closes the cash panel like the others.
		assertEquals(View.GONE, screen.cashTile.getVisibility());
		// Four panels were confirmed and none wrote anything; only the load was sent.
		assertEquals(1, calls()); // the load alone
	}

	@Test
	public void aClearedFeeLeavesItsModeChoosableAndIsRefusedOnConfirm() throws Exception {
		TakeoutRuleActivity screen = open(11);
		click(screen, R.id.takeout_rule_ship_amount_line);
		click(screen, R.id.takeout_rule_amount_fixed_line);
		// The fee is cleared, then the mode is switched away and back. The fixed mode can still be
		// chosen with a blank fee, and only confirm refuses it with the empty-fee message, keeping
		// the panel open.
		type(screen, R.id.takeout_rule_edit_delivery1, "");
		click(screen, R.id.takeout_rule_amount_offset_line);
		click(screen, R.id.takeout_rule_amount_fixed_line);
		click(screen, R.id.takeout_rule_confirm);
		assertEquals("配送费不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.amountTile.getVisibility());

		// closing the panel with the fee still blank, then leaving, asks first
		click(screen, R.id.title_back);
		// The first back closes the panel; the second asks before leaving, because the blank fee
		// counts as a change.
		click(screen, R.id.title_back);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void saveWritesTheRulesThatTheNextLoadShows() throws Exception {
		TakeoutRuleActivity screen = open(11);
		// Phone and advance minutes are edited on the main tile directly, and cash and hours
		// through their panels.
		type(screen, R.id.takeout_rule_edit_phone, "13900000000");
		type(screen, R.id.takeout_rule_edit_ahead, "45");
		click(screen, R.id.takeout_rule_ship_cash_line);
		click(screen, R.id.takeout_rule_cash_line2);
		click(screen, R.id.takeout_rule_confirm);
		click(screen, R.id.takeout_rule_ship_delivery_line);
		clickHours(screen, "Add hours");
		click(screen, R.id.takeout_rule_confirm);

		// This last confirm, from the main tile, sends the save; the screen finishes once the
		// reply arrives.
		click(screen, R.id.takeout_rule_confirm);
		assertTrue(Screens.until(screen::isFinishing));
		assertEquals("The rules are saved", ShadowToast.getTextOfLatestToast());
		JSONObject shop = server.select("shops", "shopId", 11L).get(0);
		assertEquals("13900000000", shop.getString("mobile"));
		assertEquals(45, shop.getInt("earlyMinutes"));
		assertFalse(shop.getBoolean("useCod"));
		// Hours are stored as one comma-joined text of slots: three slots after one Add hours.
		assertEquals("10:00~14:00,17:00~21:00,21:30~22:00", shop.getString("deliveryTime"));

		// Reopening loads the saved record, so the write is read back through the screen.
		String shown = Screens.texts(open(11));
		assertTrue(shown, shown.contains("13900000000\n") && shown.contains("45\n"));
		assertTrue(shown, shown.contains("17:00~21:00\n21:30~22:00\n"));
		assertTrue(shown, shown.contains("不支持\n"));
	}

	@Test
	public void leavingAsksFirstOnlyWhenTheRulesChanged() throws Exception {
		TakeoutRuleActivity screen = open(12);
		// With nothing edited, back finishes without any dialog.
		click(screen, R.id.title_back);
		assertTrue(screen.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		screen = open(12);
		type(screen, R.id.takeout_rule_edit_phone, "13900000000");
		// A changed field makes back ask first; the positive button leaves without saving.
		screen.onBackPressed();
		Screens.settle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertFalse(screen.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle();
		assertTrue(screen.isFinishing());
		assertEquals(2, calls()); // two loads, no write
	}

	@Test
	public void badInputsAreRefusedWithTheirMessageAndNothingIsWritten() throws Exception {
		TakeoutRuleActivity screen = open(11);
		// Each bad value is fixed before the next is tried, so each toast comes from the one check
		// that fails. An eleven-digit number that is not accepted as a mobile number is refused
		// first.
		type(screen, R.id.takeout_rule_edit_phone, "12345678901");
		click(screen, R.id.takeout_rule_confirm);
		assertEquals("接单号码不是正确的手机号.", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.takeout_rule_edit_phone, "13800000011");
		// An empty minimum order is refused.
		type(screen, R.id.takeout_rule_edit_limit, "");
		click(screen, R.id.takeout_rule_confirm);
		assertEquals("起送金额输入错误", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.takeout_rule_edit_limit, "20");
		// 10 minutes falls below the 20 to 360 range the message states; 30 passes.
		type(screen, R.id.takeout_rule_edit_ahead, "10");
		click(screen, R.id.takeout_rule_confirm);
		assertEquals("预留时间最少20分钟，最多不能超过360分钟.", ShadowToast.getTextOfLatestToast());

		// a free-delivery amount not above the minimum order keeps the fee panel open
		type(screen, R.id.takeout_rule_edit_ahead, "30");
		click(screen, R.id.takeout_rule_ship_amount_line);
		// A free-delivery amount of 20 equals the minimum order of 20 and is refused, because it
		// must be greater.
		type(screen, R.id.takeout_rule_freeship_amount, "20");
		click(screen, R.id.takeout_rule_confirm);
		assertEquals("订单免费配送起始金额必须大于起送金额20.0元", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.amountTile.getVisibility());
		click(screen, R.id.title_back);

		// hours held with an end before their start keep the hours panel open
		server.select("shops", "shopId", 11L).get(0).put("deliveryTime", "14:00~10:00,17:00~21:00");
		screen = open(11);
		click(screen, R.id.takeout_rule_ship_delivery_line);
		click(screen, R.id.takeout_rule_confirm);
		assertEquals("结束时间必须晚于开始时间", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.deliveryTile.getVisibility());
		// None of the refused inputs reached the server.
		assertEquals(2, calls()); // two loads, no write
	}
}
