/*
 * Drives the More screen, its version check, the update that the splash offers and its download,
 * the feedback form and the developer server switch through Robolectric, each test against the
 * StandIn returned in startServer. Tests steer the app by editing server.state (the update record,
 * the pictures, the app's feedback secret) before the action that makes the app call the server.
 * The update tests share the seeded apk bytes: the StandIn serves them as update.apk, and
 * assertInstalls compares the installer's file with them byte for byte. To break a download
 * partway, brokenOnce and relay put a local socket link in front of an upstream port that cuts the
 * first reply and records both directions; online resets the server environment and stops the
 * extra HttpServer after every test.
 */
package com.taobao.taocoupon.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taocoupon.AppConfig;
import com.taobao.taocoupon.R;
import com.taobao.taocoupon.Screens;
import com.taobao.taocoupon.ServerEnv;
import com.taobao.taocoupon.TaoCouponApplication;
import com.taobao.taocoupon.model.MessageInfo;
import com.taobao.taocoupon.prefs.UserPrefs;
import com.sun.net.httpserver.HttpServer;

import standin.StandIn;

/** More, its version check, about and feedback; the update at start and its download; the developer screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreAndUpdateTest {

	private StandIn server;
	/**
	 * Filled from Random(7) in startServer, so every run makes the same 10000 bytes, and a
	 * finished download can be compared with them exactly.
	 */
	private final byte[] apk = new byte[10000];
	/**
	 * Only one test creates this host; for the others it stays null and online skips stopping it.
	 */
	private HttpServer host;

	@Before
	public void startServer() throws Exception {
		server = StandIn.start();
		new Random(7).nextBytes(apk);
		// The download URLs below end in /pic/update.apk, and assertInstalls expects exactly these
		// bytes back, so the package is stored Base64-encoded under that picture name.
		server.state.getJSONObject("pictures").put("update.apk", Base64.getEncoder().encodeToString(apk));
	}

	@After
	public void online() {
		// The developer screen test switches the environment through the app's own screen;
		// resetting here keeps later tests calling the online hosts.
		AppConfig.serverEnv = ServerEnv.ONLINE;
		if (host != null) {
			host.stop(0);
		}
	}

	private MoreActivity more() throws Exception {
		// Signs in on the server, then saves the seller's login info in the app's preferences, so
		// MoreActivity opens as that seller; the visible user image is the sign that the screen
		// finished loading.
		Screens.login("seller1", "pass1234");
		UserPrefs.getInstance(TaoCouponApplication.instance).saveLoginInfo(new MessageInfo("seller1", "token", false));
		MoreActivity more = Screens.open(MoreActivity.class, new Intent());
		assertTrue(Screens.until(() -> more.findViewById(R.id.user_image).getVisibility() == View.VISIBLE));
		return more;
	}

	private String latestDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns "" unless the latest dialog is still showing, so a contains check can never pass
		// on the text of a dismissed dialog.
		return dialog != null && dialog.isShowing() ? Screens.texts(dialog.getWindow().getDecorView()) : "";
	}

	/** The login screen that the splash opens, with the update info it fetched for the stand-in's version. */
	private LoginActivity loginAfterSplash(String version, String minVersion, String url) throws Exception {
		// The app under test reports version 2.0.0 (see the first test): a version above it is
		// offered, and a minVersion above it makes the offer forced, as in the 3.0.0 case below.
		server.state.getJSONObject("update").put("version", version).put("minVersion", minVersion).put("url", url);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash first asks for the update info, then starts the login screen, so waiting for
		// the started activity also waits for that answer.
		assertTrue(Screens.until(() -> shadowOf(splash).peekNextStartedActivity() != null));
		LoginActivity login = (LoginActivity) Screens.next(splash);
		// Settling lets the login screen show the update dialog before the caller looks at
		// latestDialog.
		Screens.settle();
		return login;
	}

	@Test
	public void moreShowsTheVersionAndSellerOpensItsRowsAndLogsOut() throws Exception {
		MoreActivity more = more();
		assertTrue(Screens.texts(more).contains("Version 2.0.0"));
		assertTrue(Screens.texts(more).contains("seller1"));
		ImageView avatar = (ImageView) more.findViewById(R.id.user_image);
		// The pixel check proves that the avatar picture the StandIn serves, not just some bitmap,
		// reached the view; the wait allows for the picture to load in the background.
		assertTrue(Screens.until(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap() != null
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(1, 1) == 0xFF3366CC));

		more.findViewById(R.id.more_feedback).performClick();
		// Screens.next returns the activity a click started, so each row is checked by the class
		// or the texts of what it opened.
		assertEquals(FeedbackActivity.class, Screens.next(more).getClass());
		more.findViewById(R.id.about_introduce_block).performClick();
		Activity about = Screens.next(more);
		assertTrue(Screens.texts(about).contains("About"));
		assertTrue(Screens.texts(about).contains("version 2.0.0"));

		// Logging out clears the stored token, starts the login screen and finishes More, as the
		// next three assertions show.
		more.findViewById(R.id.action_logout).performClick();
		assertNull(UserPrefs.getInstance(more).getLoginInfo().getToken());
		assertEquals(LoginActivity.class, Screens.next(more).getClass());
		assertTrue(more.isFinishing());
	}

	@Test
	public void checkingTheVersionShowsTheUpdateThatThereIsNoneOrTheFailure() throws Exception {
		MoreActivity more = more();
		// Version 2.1.0 is above the app's 2.0.0, so the check offers it with the notes of the
		// update record.
		server.state.getJSONObject("update").put("version", "2.1.0").put("url", "http://img.example/pic/update.apk");
		more.findViewById(R.id.more_checkversion).performClick();
		assertTrue(Screens.until(() -> latestDialog().contains("2.1.0")));
		assertTrue(latestDialog().contains("Faster order list"));
		// The positive button starts the download; the installer activity only starts once the
		// whole package is written.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.until(() -> shadowOf(more).peekNextStartedActivity() != null));
		assertInstalls(more);

		// Same version as the app: the check answers with the no-update message instead of an
		// offer.
		server.state.getJSONObject("update").put("version", "2.0.0");
		more.findViewById(R.id.more_checkversion).performClick();
		assertTrue(Screens.until(() -> latestDialog().contains(more.getString(R.string.check_no_update))));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// the check retries five times, two seconds apart, before it gives up
		server.state.remove("update");
		more.findViewById(R.id.more_checkversion).performClick();
		// A single Screens.until may time out before the retries are used up, so up to three waits
		// are chained; their results are ignored and only the assertion after the loop decides.
		for (int i = 0; i < 3 && !latestDialog().contains(more.getString(R.string.check_fail_content)); i++) {
			Screens.until(() -> latestDialog().contains(more.getString(R.string.check_fail_content)));
		}
		assertTrue(latestDialog().contains(more.getString(R.string.check_fail_content)));
	}

	@Test
	public void anOptionalUpdateAtStartCanBeIgnoredForThatVersionAndAForcedOneOnlyExits() throws Exception {
		// A minVersion of 1.0.0 is below the app's version, so this offer is optional and has a
		// negative button to ignore it.
		LoginActivity login = loginAfterSplash("2.3.0", "1.0.0", "http://img.example/pic/update.apk");
		assertTrue(latestDialog().contains("2.3.0"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.settle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(login.isFinishing());
		// Opening the login screen again fetches the same 2.3.0 offer, yet no dialog shows,
		// because it was ignored for that version.
		Screens.open(LoginActivity.class, new Intent());
		Screens.settle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// A minVersion of 3.0.0 is above the app's 2.0.0, so this offer is forced: its negative
		// button exits instead of ignoring.
		login = loginAfterSplash("3.0.0", "3.0.0", "http://img.example/pic/update.apk");
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(latestDialog().contains(login.getString(R.string.update_declare)));
		assertEquals(login.getString(R.string.exit_hint), forced.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// Back on the forced dialog does not just dismiss it; it finishes the login screen.
		forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
	}

	@Test
	public void takingTheUpdateDownloadsItWithProgressAndOpensTheInstaller() throws Exception {
		LoginActivity login = loginAfterSplash("2.1.0", "1.0.0", "http://img.example/pic/update.apk");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		NotificationManager notices = (NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE);

		// The installer starts only after the download completes, so this wait covers the whole
		// transfer.
		assertTrue(Screens.until(() -> shadowOf(login).peekNextStartedActivity() != null));
		assertInstalls(login);
		// The latest dialog is now the progress dialog shown during the download; at the end it
		// reads 100% and is no longer showing.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.updating_hint), shadowOf(progress).getTitle());
		assertEquals("100%", ((TextView) progress.findViewById(R.id.dialog_precent)).getText().toString());
		assertFalse(progress.isShowing());
		// The finished download posts a notification with id 0 and the finish hint as its ticker.
		assertEquals(login.getString(R.string.download_finish_hint), shadowOf(notices).getNotification(0).tickerText);
		assertTrue(login.isFinishing());
	}

	private void assertInstalls(Activity from) throws Exception {
		// getNextStartedActivity removes the intent from the queue, unlike
		// peekNextStartedActivity, so each started installer can be asserted once.
		Intent install = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's data points at the saved file; equal bytes mean nothing was lost or
		// repeated.
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(install.getData().getPath())));
	}

	@Test
	public void aDownloadThatBreaksResumesFromWhatItHasAtTheNextStart() throws Exception {
		StringBuilder asked = new StringBuilder();
		// The link cuts the first reply after 5000 bytes, headers included, so less than the
		// 10000-byte package gets through; asked collects both the requests and the replies.
		int port = brokenOnce(5000, asked, 80);
		String url = "http://img.example:" + port + "/pic/update.apk";
		LoginActivity login = loginAfterSplash("2.1.0", "1.0.0", url);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("download_param", 0);
		// The wait is for the stored status 3 in download_param; by then the size kept so far is
		// saved as downloaded_size.
		assertTrue(Screens.until(() -> stored.getInt("status", 0) == 3));
		long kept = stored.getLong("downloaded_size", 0);
		// Strictly between 0 and 10000: part of the package arrived and the rest did not.
		assertTrue(kept > 0 && kept < apk.length);
		// No installer is started for a broken download.
		assertNull(shadowOf(login).getNextStartedActivity());

		LoginActivity again = loginAfterSplash("2.1.0", "1.0.0", url);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.until(() -> shadowOf(again).peekNextStartedActivity() != null));
		// The second attempt asks only for the bytes after the kept ones, and the server answers
		// 206 Partial Content; with kept at 4000 the request carries Range: bytes=4000-.
		assertTrue(asked.toString().contains("Range: bytes=" + kept + "-"));
		assertTrue(asked.toString().contains("HTTP/1.1 206"));
		// Kept part plus ranged part must equal the whole package.
		assertInstalls(again);
	}

	@Test
	public void aHostThatIgnoresTheRangeSendsTheWholePackageAgainUnderTheNameItGives() throws Exception {
		host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// This host ignores Range and always answers 200 with the full package, naming it update
		// through Content-Disposition.
		host.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"update\"");
			StandIn.send(exchange, 200, "application/octet-stream", apk);
		});
		host.start();
		// The link in front of this host breaks only the first download, so the second start
		// resumes against a host that sends everything again.
		String url = "http://img.example:" + brokenOnce(5000, new StringBuilder(), host.getAddress().getPort()) + "/update.apk";
		loginAfterSplash("2.1.0", "1.0.0", url);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("download_param", 0);
		assertTrue(Screens.until(() -> stored.getInt("status", 0) == 3));

		LoginActivity again = loginAfterSplash("2.1.0", "1.0.0", url);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.until(() -> shadowOf(again).peekNextStartedActivity() != null));
		// The file is saved under the name from Content-Disposition, not under the last part of
		// the URL.
		assertTrue(shadowOf(again).peekNextStartedActivity().getData().getPath().endsWith("/update"));
		assertInstalls(again);
		// The stored size is the full 10000, not the kept part added to a full second reply.
		assertEquals(apk.length, stored.getLong("downloaded_size", 0));
	}

	@Test
	public void aDownloadThatCouldNotReachItsHostDoesNotHoldUpTheNextUpdate() throws Exception {
		// The download URL points at port 1, where the connection fails, so this download ends in
		// the same stored status 3.
		loginAfterSplash("2.1.0", "1.0.0", "http://img.example:1/pic/update.apk");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("download_param", 0);
		assertTrue(Screens.until(() -> stored.getInt("status", 0) == 3));

		// A newer version with a reachable URL is offered next, and its download must complete
		// despite the failed one before it.
		LoginActivity again = loginAfterSplash("2.2.0", "1.0.0", "http://img.example/pic/update.apk");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.until(() -> shadowOf(again).peekNextStartedActivity() != null));
		assertInstalls(again);
	}

	/** A link to the host on that port that drops its first connection after that many bytes of the reply; it notes what passes. */
	private static int brokenOnce(int cut, StringBuilder asked, int upstream) throws Exception {
		ServerSocket link = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			// n counts accepted connections: only the first (n == 0) is cut, and every later one
			// is passed through whole.
			for (int n = 0; ; n++) {
				try {
					// Each client gets its own new connection to the upstream port.
					Socket client = link.accept(), up = new Socket("127.0.0.1", upstream);
					// The request direction runs on its own daemon thread with no limit and is
					// also recorded in asked.
					Thread ask = new Thread(() -> relay(client, up, -1, asked));
					ask.setDaemon(true);
					ask.start();
					// The reply is copied on this accept thread, so the next connection is only
					// accepted after this reply ends or is cut.
					relay(up, client, n == 0 ? cut : -1, asked);
					if (n == 0) {
						// After the pause the client socket is closed with linger 0, which resets
						// the connection, so the app sees the download break instead of a clean
						// end of the reply.
						Thread.sleep(500);
						client.setSoLinger(true, 0);
						client.close();
					}
				} catch (Exception e) {
					// Any failure, such as the upstream port refusing, ends the accept loop for
					// good.
					return;
				}
			}
		});
		// As daemon threads, the link never keeps the test JVM alive.
		accept.setDaemon(true);
		accept.start();
		return link.getLocalPort();
	}

	/**
	 * Copies from one socket to the other until end of stream, an error, or limit bytes when limit
	 * is not negative; each read is capped at the bytes still allowed, so nothing past the limit
	 * is copied. With limit 5000 it reads 1024 four times (4096), then at most 904, reaching 5000
	 * and stopping.
	 */
	private static void relay(Socket from, Socket to, int limit, StringBuilder seen) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buffer = new byte[1024];
			for (int total = 0, n; (limit < 0 || total < limit) && (n = in.read(buffer, 0,
					limit < 0 ? buffer.length : Math.min(buffer.length, limit - total))) > 0; total += n) {
				if (seen != null) {
					synchronized (seen) {
						// ISO-8859-1 maps each byte to one char, so binary reply bodies can be
						// appended without decoding errors; the lock is needed because both
						// directions append to the same builder.
						seen.append(new String(buffer, 0, n, "ISO-8859-1"));
					}
				}
				out.write(buffer, 0, n);
				// Flushing each chunk hands the bytes on at once, so the client holds the cut part
				// before the reset.
				out.flush();
			}
		} catch (Exception e) {
			// the link is gone
		}
	}

	@Test
	public void feedbackCountsDownRefusesEmptyClearsTheContactAndSends() throws Exception {
		FeedbackActivity feedback = Screens.open(FeedbackActivity.class, new Intent());
		// The counter shows the characters left out of 500; after "Great app" (9 characters) it
		// reads 491.
		assertTrue(Screens.texts(feedback).contains("500字"));
		// An empty content is refused locally with a toast.
		feedback.findViewById(R.id.feedback_search_btn).performClick();
		assertEquals(feedback.getString(R.string.feedback_tip_content_empty), ShadowToast.getTextOfLatestToast());

		EditText content = (EditText) feedback.findViewById(R.id.feedback_main_content);
		EditText contact = (EditText) feedback.findViewById(R.id.feedback_contact);
		content.setText("Great app");
		assertTrue(Screens.texts(feedback).contains("491字"));
		contact.setText("oops");
		// The contact field has focus when its clear button is pressed, and the button empties it.
		contact.requestFocus();
		feedback.findViewById(R.id.feedback_contact_clear).performClick();
		assertEquals("", contact.getText().toString());
		contact.setText("seller1@example.com");

		// With a feedback secret on the StandIn that differs from the app's, the send fails, shows
		// the failure toast and stores nothing.
		server.state.getJSONObject("app").put("feedbackSecret", "another");
		feedback.findViewById(R.id.feedback_search_btn).performClick();
		assertTrue(Screens.until(() -> feedback.getString(R.string.feedback_post_hint_failure)
				.equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, server.state.getJSONArray("feedback").length());

		server.state.getJSONObject("app").put("feedbackSecret", "YOUR_DIGEST_SECRET");
		feedback.findViewById(R.id.feedback_search_btn).performClick();
		assertTrue(Screens.until(() -> feedback.isFinishing()));
		assertEquals(feedback.getString(R.string.feedback_post_hint_success), ShadowToast.getTextOfLatestToast());
		// Only the start is compared, as the stored feedback text may carry more after the typed
		// content.
		assertTrue(server.state.getJSONArray("feedback").getJSONObject(0).getString("feedback").startsWith("Great app"));
		assertEquals("seller1@example.com", server.state.getJSONArray("feedback").getJSONObject(0).getString("contact_info"));
	}

	@Test
	public void theDeveloperScreenSendsTheNextCallsToTheChosenServer() throws Exception {
		Activity develop = Screens.open(DevelopActivity.class, new Intent());
		// Nothing in the app opens it: it is exported, for am start from outside.
		assertTrue(develop.getPackageManager().getActivityInfo(develop.getComponentName(), 0).exported);
		// The buttons and host names go together by index: each button must send the next calls to
		// its host.
		int[] buttons = {R.id.daily, R.id.pre, R.id.pro};
		String[] hosts = {"daily", "preview", "online"};
		for (int i = 0; i < 3; i++) {
			develop.findViewById(buttons[i]).performClick();
			// Clearing the log before more() leaves only the calls that the More screen's login
			// and load make after the switch.
			server.requests.clear();
			more();
			// Entries in server.requests name the host and the path, so this proves which
			// environment the call went to.
			assertTrue(server.requests.toString(), server.requests.contains("api." + hosts[i] + ".example /rest/api3.do"));
		}
	}
}
