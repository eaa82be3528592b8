/*
 * Drives the item screens against a fresh StandIn server per test, logged in as seller1. withShop
 * carries the shop's SearchCondition under the ts extra. row, tap and click reach list rows and
 * dialog buttons the way a finger would. Checks read both the latest toast and the server's stored
 * items. Results of screens started for result (camera, gallery, crop, category, edit, login) are
 * delivered by hand through receiveResult or callOnActivityResult. The seeded items read here are
 * 101 Beef noodles, 102 Cold noodles and 103 Winter melon tea, out of four in all.
 */
package com.taobao.taocoupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.Screens;
import com.taobao.taocoupon.api.ApiConfig;
import com.taobao.taocoupon.api.ItemCache;
import com.taobao.taocoupon.model.SearchCondition;
import com.taobao.wireless.refresh.RefreshListView;

import standin.StandIn;

import java.io.FileOutputStream;

/** The item screens: the list by shelf, search, edit, publish and the camera, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ItemScreensTest {

	/**
	 * Replaced in setUp for every test. Tests seed its state directly and read rows back with
	 * select.
	 */
	StandIn server;
	/**
	 * Every item screen gets this shop. Its shop id 11 is the shopId the seeded and created items
	 * carry.
	 */
	final SearchCondition shop = new SearchCondition(11, "Noodle house", "", 1, 0, 1);

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		// Logging in without a screen gives every item call a valid sid.
		Screens.login("seller1", "pass1234");
	}

	Intent withShop(Class<?> screen) {
		// The explicit component gives the intent a class name that Screens.next and getComponent
		// checks can read.
		return new Intent().setClassName("com.taobao.taocoupon", screen.getName()).putExtra("ts", shop);
	}

	/** The list row that shows the title. */
	static View row(View root, String title) {
		// Matches the whole text exactly, then climbs parents until the next one is a ListView, so
		// the result is the row the list holds. A match must sit inside a list row.
		if (root instanceof TextView && title.equals(((TextView) root).getText().toString())) {
			View row = root;
			while (!(row.getParent() instanceof ListView)) {
				row = (View) row.getParent();
			}
			return row;
		}
		// Depth-first; the first match wins and null means no match. Unlike Screens.texts, hidden
		// views are searched too, so rows on a tab that is not showing are found.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = row(((ViewGroup) root).getChildAt(i), title);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void click(Dialog dialog, int button) {
		// The id is looked up inside the dialog's own view tree, so the button must belong to the
		// dialog's layout.
		dialog.findViewById(button).performClick();
	}

	@Test
	public void listPagesMovesAnItemOffTheShelfAndBothTabsShowIt() throws Exception {
		// Twenty more on-shelf items (status 1) for shop 11, ids 301 to 320, give 22 on sale
		// together with the two seeded ones.
		for (int i = 1; i <= 20; i++) {
			server.state.getJSONArray("items").put(new JSONObject().put("itemId", 300 + i).put("shopId", 11).put("status", 1)
					.put("title", "Dish " + i).put("pictUrl", "http://img.example/pic/item102.png").put("price", "1.00").put("oriPrice", "1.00").put("quantity", 1));
		}
		final TakeoutItemListActivity list = Screens.open(TakeoutItemListActivity.class, withShop(TakeoutItemListActivity.class));
		Screens.until(() -> Screens.texts(list).contains("Winter melon tea"));
		final RefreshListView onSale = (RefreshListView) row(list.getWindow().getDecorView(), "Beef noodles").getParent();
		// The first page holds 20 of the 22 rows; headers and footers are left out of the count.
		assertEquals(20, onSale.getCount() - onSale.getHeaderViewsCount() - onSale.getFooterViewsCount());
		// Reporting the last row as visible and then an idle scroll state is what makes
		// RefreshListView fetch the next page: first 0, visible count, total count.
		onSale.onScroll(onSale, 0, onSale.getCount(), onSale.getCount());
		onSale.onScrollStateChanged(onSale, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(Screens.until(() -> onSale.getCount() - onSale.getHeaderViewsCount() - onSale.getFooterViewsCount() == 22));
		ImageView pic = (ImageView) row(list.getWindow().getDecorView(), "Beef noodles").findViewById(R.id.frag_takeout_item_pic);
		// Pictures load in the background behind a drawable whose class is named AsyncDrawable.
		// The wait ends once it has been replaced by the loaded bitmap.
		Screens.until(() -> !pic.getDrawable().getClass().getSimpleName().equals("AsyncDrawable"));
		assertTrue(((BitmapDrawable) pic.getDrawable()).getBitmap() != null);

		// The row's takeout_item_shangxiajia button opens a confirmation dialog. Its positive
		// button sends the change for item 101.
		row(list.getWindow().getDecorView(), "Beef noodles").findViewById(R.id.takeout_item_shangxiajia).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.positiveButton);
		Screens.until(() -> !Screens.texts(list).contains("Beef noodles"));
		assertEquals(list.getString(R.string.takeout_item_delist_succ), ShadowToast.getTextOfLatestToast());
		// The server now stores status 0 for item 101, where items on sale carry 1.
		assertEquals(0, server.select("items", "itemId", 101L).get(0).getInt("status"));
		((ViewPager) list.findViewById(R.id.takeout_item_pager)).setCurrentItem(1);
		// Pager page 1 is the other tab, which must now list the item.
		assertTrue(Screens.until(() -> Screens.texts(list).contains("Beef noodles")));
	}

	@Test
	public void searchShowsTheTabsMatchesAndGoesBackOnAnEmptyOrSameWord() throws Exception {
		TakeoutItemListActivity list = Screens.open(TakeoutItemListActivity.class, withShop(TakeoutItemListActivity.class));
		((ViewPager) list.findViewById(R.id.takeout_item_pager)).setCurrentItem(1);
		// title_next opens the search dialog; the word typed there is searched from the dialog's
		// image button.
		list.findViewById(R.id.title_next).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.takeout_item_search_input)).setText("e");
		dialog.findViewById(R.id.takeout_item_search_img).performClick();
		// The list finishes as the search screen starts, so going back means starting a new list.
		assertTrue(list.isFinishing());
		final TakeoutItemSearchActivity search = (TakeoutItemSearchActivity) Screens.next(list);
		assertTrue(Screens.until(() -> Screens.texts(search).contains("Winter melon tea")));
		// Only the tab that was showing is searched: Beef noodles also contains an e, but it sits
		// on the other tab.
		assertTrue(!Screens.texts(search).contains("Beef noodles"));

		// Searching the same word again starts the list instead of searching.
		search.findViewById(R.id.takeout_item_search_img).performClick();
		assertEquals(TakeoutItemListActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		search.searchInput.setText("");
		search.findViewById(R.id.takeout_item_search_img).performClick();
		// An empty word also goes back, and the new list gets the same shop under ts.
		assertEquals(shop.getShopId(), ((SearchCondition) shadowOf(search).getNextStartedActivity().getSerializableExtra("ts")).getShopId());
		assertTrue(search.isFinishing());
	}

	/**
	 * The intent edit started the item screen with. It is kept so the item screen's result can be
	 * delivered to the list against it later.
	 */
	Intent opened;

	/** The back key pressed and let go, as the window hands it to the screen. */
	static void back(Activity screen) {
		// Activity acts on back at the key-up only when it has seen the key-down first, so both
		// events are sent.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Opens the item from its row in the list, as a tap does. */
	TakeoutItemActivity edit(final TakeoutItemListActivity list, String title) throws Exception {
		// Rows arrive from a background call. The wait's result is not checked, so a missing row
		// surfaces as a null below.
		Screens.until(() -> Screens.texts(list).contains(title));
		View row = row(list.getWindow().getDecorView(), title);
		ListView rows = (ListView) row.getParent();
		// getPositionForView returns the adapter position, which counts header views, as a real
		// tap would report it.
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		// peek leaves the intent queued so Screens.next can take it and open the item screen.
		opened = shadowOf(list).peekNextStartedActivityForResult().intent;
		return (TakeoutItemActivity) Screens.next(list);
	}

	@Test
	public void editSavesTheItemAndTheListShowsIt() throws Exception {
		final TakeoutItemListActivity list = Screens.open(TakeoutItemListActivity.class, withShop(TakeoutItemListActivity.class));
		TakeoutItemActivity item = edit(list, "Beef noodles");
		assertEquals("Beef noodles", item.titleEdit.getText().toString());
		item.titleEdit.setText("Beef noodles XL");
		// Going back with an unsaved title shows a dialog and keeps the screen open. The negative
		// button closes it and editing goes on.
		back(item);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!item.isFinishing());
		click(ShadowDialog.getLatestDialog(), R.id.negativeButton);

		// Saving runs in the background, and the screen finishes once the server has accepted the
		// change.
		item.findViewById(R.id.takeout_item_detail_update).performClick();
		assertTrue(Screens.until(() -> item.isFinishing()));
		JSONObject saved = server.select("items", "itemId", 101L).get(0);
		assertEquals("Beef noodles XL", saved.getString("title"));
		// The save also sends category 11 as auctionCatId and adds no item: there are four items
		// before and after.
		assertEquals(11, saved.getLong("auctionCatId"));
		assertEquals(4, server.select("items", null, null).size());
		// The item screen's code and data are delivered to the list against the saved intent; the
		// list then reloads.
		shadowOf(list).receiveResult(opened, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
		assertTrue(Screens.until(() -> Screens.texts(list).contains("Beef noodles XL")));
	}

	@Test
	public void editUploadsAPhotoFromTheGalleryOrCameraFirst() throws Exception {
		TakeoutItemListActivity list = Screens.open(TakeoutItemListActivity.class, withShop(TakeoutItemListActivity.class));
		final TakeoutItemActivity item = edit(list, "Cold noodles");
		// The first entry of the picture dialog starts DDCameraActivity with request 1.
		item.findViewById(R.id.takeout_item_detail_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(item).getNextStartedActivityForResult();
		assertEquals(DDCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
		assertEquals(1, camera.requestCode);

		// buildCropIntent yields the intent the gallery entry starts. Registering a handler for it
		// makes the package manager report one.
		Intent pick = item.buildCropIntent();
		ResolveInfo gallery = new ResolveInfo();
		gallery.activityInfo = new ActivityInfo();
		gallery.activityInfo.packageName = "gallery";
		gallery.activityInfo.name = "Pick";
		shadowOf(item.getPackageManager()).addResolveInfoForIntent(pick, gallery);
		item.findViewById(R.id.takeout_item_detail_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult picked = shadowOf(item).getNextStartedActivityForResult();
		// The gallery pick runs as request 4 and names an output Uri where the cropped image is to
		// be written.
		assertEquals(4, picked.requestCode);
		Uri output = picked.intent.getParcelableExtra("output");
		// The test itself writes a 100×100 JPEG to that path; the result intent only carries crop
		// set to true.
		FileOutputStream crop = new FileOutputStream(output.getPath());
		Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, crop);
		crop.close();
		shadowOf(item).receiveResult(picked.intent, Activity.RESULT_OK, new Intent().putExtra("crop", true));
		item.findViewById(R.id.takeout_item_detail_update).performClick();
		assertTrue(Screens.until(() -> item.isFinishing()));
		String picture = server.select("items", "itemId", 102L).get(0).getString("pictUrl");
		// substring(23) drops the 23-character scheme, host and /pic/ prefix, leaving a key
		// starting with up. The server's pictures must hold that key, so the item points to a
		// picture the server received.
		assertTrue(picture, picture.startsWith("http://img.example/pic/up") && server.state.getJSONObject("pictures").has(picture.substring(23)));
	}

	/** Fills title, original price, price and count (null leaves a field), submits, and returns the toast. */
	static String submit(Activity screen, int button, EditText[] fields, String... values) {
		// values may be shorter than fields. Trailing missing values and nulls leave a field as it
		// was, so each call builds on the state left by the one before.
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				fields[i].setText(values[i]);
			}
		}
		screen.findViewById(button).performClick();
		// This reads the latest toast whether or not this click raised one. A click that shows no
		// toast returns an older text.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void editChecksEachFieldRefusesRecommendingInTheWarehouseAndStopsOnAFailedUpload() throws Exception {
		TakeoutItemListActivity list = Screens.open(TakeoutItemListActivity.class, withShop(TakeoutItemListActivity.class));
		TakeoutItemActivity item = edit(list, "Winter melon tea");
		EditText[] f = { item.titleEdit, item.priceOriEdit, item.priceNowEdit, item.countEdit };
		int update = R.id.takeout_item_detail_update;
		// Each submit fixes the field the previous one rejected, so the fields are checked in the
		// order title, original price, price, count.
		assertEquals(item.getString(R.string.title_error), submit(item, update, f, ""));
		// 31 characters is over the title limit.
		assertEquals(item.getString(R.string.title_length_error), submit(item, update, f, "0123456789012345678901234567890"));
		assertEquals(item.getString(R.string.price_ori_null), submit(item, update, f, "Tea", ""));
		assertEquals(item.getString(R.string.price_ori_out_of_min_error), submit(item, update, f, null, "0"));
		assertEquals(item.getString(R.string.price_now_null), submit(item, update, f, null, "6", ""));
		assertEquals(item.getString(R.string.price_now_out_of_min_error), submit(item, update, f, null, null, "0"));
		// A price of 7 above the original price of 6 is refused; 5 then passes.
		assertEquals(item.getString(R.string.price_now_more_than_ori_error), submit(item, update, f, null, null, "7"));
		assertEquals(item.getString(R.string.num_error), submit(item, update, f, null, null, "5", ""));
		assertEquals(item.getString(R.string.num_count_num_out_of_min_limit_error), submit(item, update, f, null, null, null, "0"));
		// Counts 0 and 1000000 are out of range; a valid count of 8 is set further down.
		assertEquals(item.getString(R.string.num_count_num_out_of_max_limit_error), submit(item, update, f, null, null, null, "1000000"));

		item.findViewById(R.id.takeout_recommend_on).performClick();
		// A warehouse item cannot be recommended: a toast explains and the flag stays off.
		assertEquals(item.getString(R.string.takeout_item_cannot_recommend_in_warehouse), ShadowToast.getTextOfLatestToast());
		assertTrue(!item.isRecommended());

		f[3].setText("8");
		// A new photo makes the save upload it first. Clearing the sid makes that upload the call
		// that fails.
		photo(item, R.id.takeout_item_detail_image);
		ApiConfig.setSid(null);
		item.findViewById(update).performClick();
		// There is no single condition to wait on, so settle lets all background work finish
		// before the checks.
		Screens.settle();
		assertEquals("登陆过期，请重新登陆", ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult login = shadowOf(item).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(5, login.requestCode);
		// Nothing was saved: item 103 keeps its title even though the field held Tea.
		assertEquals("Winter melon tea", server.select("items", "itemId", 103L).get(0).getString("title"));
	}

	/** Chooses the camera in the picture's dialog and hands back the picture that DDCameraActivity returns. */
	static void photo(Activity screen, int picture) {
		screen.findViewById(picture).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// getNextStartedActivity takes the camera's intent off the queue. The answer is a 120×120
		// bitmap under ds.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("ds", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
	}

	/** Taps the row that shows the title. */
	static void tap(final Activity screen, final String title) throws Exception {
		// The wait's result is not checked; a row that never appears gives a null row below.
		Screens.until(() -> row(screen.getWindow().getDecorView(), title) != null);
		View row = row(screen.getWindow().getDecorView(), title);
		ListView rows = (ListView) row.getParent();
		rows.performItemClick(row, rows.getPositionForView(row), 0);
	}

	/** Picks the category through the category screen, as the publish screen opens it, and hands back its answer. */
	static TakeoutCategoryActivity pickCategory(TakeoutItemPublishActivity publish, String... path) throws Exception {
		publish.findViewById(R.id.takeout_item_pb_cate).performClick();
		// Peeked and kept, because Screens.next takes the intent off the queue and the answer is
		// later delivered against it.
		Intent asked = shadowOf(publish).peekNextStartedActivityForResult().intent;
		TakeoutCategoryActivity categories = (TakeoutCategoryActivity) Screens.next(publish);
		for (String label : path) {
			tap(categories, label);
			// Settling after each tap lets the next level's rows load before the next label is
			// looked up.
			Screens.settle();
		}
		shadowOf(publish).receiveResult(asked, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
		return categories;
	}

	@Test
	public void publishUploadsThePhotoCreatesTheItemAndOpensTheList() throws Exception {
		// ItemCache is set through a static call, so it is cleared to keep items from an earlier
		// test out of this one.
		ItemCache.setItems(null);
		final TakeoutItemPublishActivity publish = Screens.open(TakeoutItemPublishActivity.class, withShop(TakeoutItemPublishActivity.class));
		photo(publish, R.id.takeout_item_pb_image);
		// Staple food then Dumplings is a two-level path, and the category screen still shows the
		// first level afterwards.
		TakeoutCategoryActivity categories = pickCategory(publish, "Staple food", "Dumplings");
		assertTrue(Screens.texts(categories).contains("Staple food"));
		assertEquals("Dumplings", publish.categoryInput.getText().toString());
		publish.descInput.setText("Pork and leek");
		publish.findViewById(R.id.takeout_recommend_on).performClick();
		// 15.5 under 16 passes the price check, and the picture came from photo above.
		submit(publish, R.id.btn_takeout_item_pb, new EditText[] { publish.titleInput, publish.priceOriInput,
				publish.priceNowInput, publish.countInput }, "Dumplings", "16", "15.5", "40");

		assertTrue(Screens.until(() -> publish.isFinishing()));
		assertEquals(publish.getString(R.string.publish_suc), ShadowToast.getTextOfLatestToast());
		JSONObject created = server.select("items", "title", "Dumplings").get(0);
		// The Dumplings leaf is category 12 on the server; shopId 11 comes from the shop extra.
		assertEquals(12, created.getLong("auctionCatId"));
		assertEquals(11, created.getLong("shopId"));
		assertEquals("Pork and leek", created.getString("auctionDesc"));
		assertTrue(created.getString("pictUrl").startsWith("http://img.example/pic/up"));
		// After publishing the screen starts the item list, which is opened here to look for the
		// new item.
		final Activity list = Screens.next(publish);
		assertTrue(Screens.until(() -> Screens.texts(list).contains("Dumplings") && created.optBoolean("recommend")));
	}

	@Test
	public void publishChecksEachFieldTakesALeaflessCategoryAndAsksBeforeLeaving() throws Exception {
		ItemCache.setItems(null);
		// A top-level category with no children, Snacks with id 3, is added so that it can be
		// chosen in one tap.
		server.state.getJSONArray("categories").put(new JSONObject().put("cateId", 3).put("cateName", "Snacks"));
		TakeoutItemPublishActivity publish = Screens.open(TakeoutItemPublishActivity.class, withShop(TakeoutItemPublishActivity.class));
		EditText[] f = { publish.titleInput, publish.priceOriInput, publish.priceNowInput, publish.countInput };
		int go = R.id.btn_takeout_item_pb;
		// With nothing filled in, the missing picture is reported before any field.
		assertEquals(publish.getString(R.string.publish_pic_error), submit(publish, go, f));
		photo(publish, R.id.takeout_item_pb_image);
		assertEquals(publish.getString(R.string.title_error), submit(publish, go, f, ""));
		assertEquals(publish.getString(R.string.title_length_error), submit(publish, go, f, "0123456789012345678901234567890"));
		// For empty prices publish uses price_ori_error and price_now_error, where edit uses the
		// _null strings.
		assertEquals(publish.getString(R.string.price_ori_error), submit(publish, go, f, "Chips", ""));
		assertEquals(publish.getString(R.string.price_ori_out_of_min_error), submit(publish, go, f, null, "0"));
		assertEquals(publish.getString(R.string.price_now_error), submit(publish, go, f, null, "6", ""));
		assertEquals(publish.getString(R.string.price_now_out_of_min_error), submit(publish, go, f, null, null, "0"));
		assertEquals(publish.getString(R.string.price_now_more_than_ori_error), submit(publish, go, f, null, null, "7"));
		assertEquals(publish.getString(R.string.num_error), submit(publish, go, f, null, null, "5", ""));
		assertEquals(publish.getString(R.string.num_count_num_out_of_min_limit_error), submit(publish, go, f, null, null, null, "0"));
		assertEquals(publish.getString(R.string.num_count_num_out_of_max_limit_error), submit(publish, go, f, null, null, null, "1000000"));
		// Every field passes at a count of 9, so the missing category is reported next.
		assertEquals(publish.getString(R.string.dish_cates_error), submit(publish, go, f, null, null, null, "9"));
		pickCategory(publish, "Snacks");
		assertEquals("Snacks", publish.categoryInput.getText().toString());
		// A top-level category without children is taken as the category, with its id 3.
		assertEquals(3, publish.category.id);
		// The empty description is the last check.
		assertEquals(publish.getString(R.string.takeout_item_desc_error), submit(publish, go, f));

		back(publish);
		// Going back with unsaved input shows a dialog and keeps the screen open. The positive
		// button then leaves, and nothing is published: still four items.
		assertTrue(ShadowDialog.getLatestDialog().isShowing() && !publish.isFinishing());
		click(ShadowDialog.getLatestDialog(), R.id.positiveButton);
		assertTrue(publish.isFinishing());
		assertEquals(4, server.select("items", null, null).size());
	}

	@Test
	public void cameraPreviewsShootsKeepsOrDeletesAndReturnsThePicture() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		// A back camera at index 0 mounted at 90 degrees; the screen passes that orientation on to
		// the preview.
		ShadowCamera.addCameraInfo(0, back);
		// An explicit null bitmap under ds starts the screen with no picture.
		DDCameraActivity camera = Screens.open(DDCameraActivity.class, new Intent().putExtra("ds", (Bitmap) null));
		SurfaceView preview = (SurfaceView) camera.findViewById(R.id.camera);
		// The shadow's fake holder never creates a surface by itself, so each registered callback
		// is told of a 480×800 surface, which is what starts the preview.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
			callback.surfaceChanged(preview.getHolder(), PixelFormat.RGBA_8888, 480, 800);
		}
		ShadowCamera lens = shadowOf(camera.camera);
		assertTrue(lens.isPreviewing() && lens.getPreviewDisplay() == preview.getHolder());
		assertEquals(90, lens.getDisplayOrientation());

		camera.findViewById(R.id.btn1).performClick();
		// btn1 shoots only after autofocus. A failed focus takes no picture and enables the button
		// again.
		lens.invokeAutoFocusCallback(false, camera.camera);
		assertTrue(camera.findViewById(R.id.btn1).isEnabled());
		camera.findViewById(R.id.btn1).performClick();
		lens.invokeAutoFocusCallback(true, camera.camera);
		// A successful focus takes the picture, shows its delete_0 button and enables btn1 again.
		assertTrue(camera.findViewById(R.id.delete_0).getVisibility() == View.VISIBLE && camera.findViewById(R.id.btn1).isEnabled());
		camera.findViewById(R.id.delete_0).performClick();
		camera.findViewById(R.id.btn2).performClick();
		// With the only picture deleted, btn2 refuses with img_null_error and the screen stays
		// open.
		assertEquals(camera.getString(R.string.img_null_error), ShadowToast.getTextOfLatestToast());
		assertTrue(!camera.isFinishing());

		camera.findViewById(R.id.btn1).performClick();
		lens.invokeAutoFocusCallback(true, camera.camera);
		camera.findViewById(R.id.btn2).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		Bitmap picture = shadowOf(camera).getResultIntent().getParcelableExtra("ds");
		assertEquals(120, picture.getWidth());
		assertTrue(camera.isFinishing());
	}

	@Test
	public void threePhotoCameraFillsTheFreeSlotsAndDeletes() throws Exception {
		Bitmap first = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		// Three slots with only the first filled; the first shot lands in the first empty slot,
		// index 1.
		CameraActivity camera = Screens.open(CameraActivity.class, new Intent().putExtra("ds", new Parcelable[] { first, null, null }));
		assertTrue(camera.findViewById(R.id.delete_0).getVisibility() == View.VISIBLE && camera.findViewById(R.id.delete_1).getVisibility() != View.VISIBLE);
		camera.findViewById(R.id.btn1).performClick();
		shadowOf(camera.camera).invokeAutoFocusCallback(true, camera.camera);
		assertTrue(camera.pictures[1] != null && camera.findViewById(R.id.delete_1).getVisibility() == View.VISIBLE);
		camera.findViewById(R.id.delete_1).performClick();
		// Deleting slot 1 empties only that slot; slot 0 still holds the same bitmap object.
		assertTrue(camera.pictures[1] == null && camera.pictures[0] == first);
		camera.findViewById(R.id.btn0).performClick();
		assertTrue(camera.isFinishing());
	}

	@Test
	public void threePhotoCameraShootsAgainAfterAFailedFocusKeepsAShotLandingAfterAPauseAndReturnsThePhotos() throws Exception {
		Bitmap first = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		// A controller is kept so that the test can pause and resume the screen around the focus
		// callback.
		ActivityController<CameraActivity> screen = Robolectric.buildActivity(CameraActivity.class,
				new Intent().putExtra("ds", new Parcelable[] { first, null, null })).setup();
		CameraActivity camera = screen.get();
		// The Camera is held from before the pause, and the focus callback is invoked on it while
		// the screen is paused.
		Camera lens = camera.camera;
		camera.findViewById(R.id.btn1).performClick();
		shadowOf(lens).invokeAutoFocusCallback(false, lens);
		assertTrue(camera.findViewById(R.id.btn1).isEnabled());
		camera.findViewById(R.id.btn1).performClick();
		screen.pause();
		// The focus result arrives while the screen is paused, and the shot still shows in slot 1
		// after resume.
		shadowOf(lens).invokeAutoFocusCallback(true, lens);
		screen.resume();
		assertTrue(camera.findViewById(R.id.delete_1).getVisibility() == View.VISIBLE && camera.findViewById(R.id.btn1).isEnabled());
		camera.findViewById(R.id.btn2).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		Parcelable[] photos = shadowOf(camera).getResultIntent().getParcelableArrayExtra("ds");
		// The returned array keeps the slot order: the bitmap passed in, the new shot, and an
		// empty third slot.
		assertTrue(photos[0] == first && photos[1] != null && photos[2] == null && camera.isFinishing());
	}

	/** Hands the screen a picture chosen in a gallery under request 2 and the crop's answer, the bitmap as "data". */
	static void galleryCrop(Activity screen) {
		// onActivityResult is called directly for request 2 with a picked file Uri, as a gallery
		// would answer. The screen then starts the crop as request 3.
		shadowOf(screen).callOnActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/dish.jpg")));
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(3, crop.requestCode);
		// The crop's answer carries the bitmap itself under data rather than a file.
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void editAndPublishTakeThePictureThatTheGalleryCropReturns() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a file that isn't there decodes to null, as on a device
		TakeoutItemListActivity list = Screens.open(TakeoutItemListActivity.class, withShop(TakeoutItemListActivity.class));
		final TakeoutItemActivity item = edit(list, "Cold noodles");
		galleryCrop(item);
		item.findViewById(R.id.takeout_item_detail_update).performClick();
		assertTrue(Screens.until(() -> item.isFinishing()));
		// The picked file does not decode, so the uploaded picture must come from the crop's data
		// bitmap.
		assertTrue(server.select("items", "itemId", 102L).get(0).getString("pictUrl").startsWith("http://img.example/pic/up"));

		TakeoutItemPublishActivity publish = Screens.open(TakeoutItemPublishActivity.class, withShop(TakeoutItemPublishActivity.class));
		galleryCrop(publish);
		// With the picture taken from the crop, publish gets past the picture check and stops at
		// the empty title.
		assertEquals(publish.getString(R.string.title_error), submit(publish, R.id.btn_takeout_item_pb, new EditText[0]));
	}
}
