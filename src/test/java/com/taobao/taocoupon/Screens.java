/*
 * Test helpers that drive Robolectric's main looper by hand. settle and until alternate 25 ms
 * sleeps with idling the looper, so results that AsyncTask threads post back are delivered. next
 * opens whatever a screen started last. login sets the ApiConfig session without going through any
 * screen.
 */
package com.taobao.taocoupon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.concurrent.ThreadPoolExecutor;

import com.taobao.taocoupon.api.ApiConfig;
import com.taobao.taocoupon.api.LoginApi;

/**
 * What the screen tests share: letting the app's tasks land, following it to the screen it opens,
 * reading what a screen shows, and signing in at the stand-in as LoginActivity does.
 */
public class Screens {

	/**
	 * Runs the main looper while the app's background calls to the stand-in come back: until no
	 * AsyncTask has been running for a while, ten seconds at most.
	 */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// quiet counts idle polls in a row. The loop ends after 8 of them (200 ms with no task) or
		// after 400 polls; 400 × 25 ms is the ten-second cap.
		for (int i = 0, quiet = 0; i < 400 && quiet < 8; i++) {
			Thread.sleep(25);
			// Idling delivers work that tasks posted to the main thread, such as onPostExecute,
			// which may start new tasks and so reset quiet.
			shadowOf(Looper.getMainLooper()).idle();
			quiet = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() ? quiet + 1 : 0;
		}
	}

	/** Settles until the condition holds, for at most five seconds. */
	public static boolean until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// 200 polls of 25 ms give the five-second cap. A condition that already holds returns
		// without any idling.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.call();
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen the activity started last, opened as Android would open it; null if none. */
	public static Activity next(Activity from) throws ClassNotFoundException {
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call
		// yields the one before it or null.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return null;
		}
		return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	/** The visible texts of a view tree, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE) {
			// Buttons and EditTexts are TextViews too; empty ones add no line.
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				out.append(((TextView) view).getText()).append('\n');
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	public static String texts(Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	/** Signs in at the stand-in and keeps the session, as a successful login does. */
	public static void login(String nick, String password) {
		// The login result goes to applyConfig unchecked, so callers must pass credentials the
		// StandIn server accepts.
		ApiConfig.applyConfig(new LoginApi().loginWithRsa(nick, password, null, null));
	}
}
