/*
 * Sets up the process-wide helpers when the process starts and offers shared utilities. onCreate
 * publishes the instance that AppConfig.getContext returns, then initialises the toast,
 * update-preferences, device, client-environment and database helpers in that order. The image
 * loader is built on first request and shared after that. The static helpers hide the soft
 * keyboard for a view and test whether any activity can handle an intent.
 */
package com.taobao.taocoupon;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taobao.cli.util.Environment;
import com.taobao.taocoupon.api.db.EcouponDbHelper;
import com.taobao.taocoupon.model.AppSettings;
import com.taobao.taocoupon.prefs.UpdatePrefs;
import com.taobao.taocoupon.util.ImageLoader;
import com.taobao.taocoupon.util.ToastUtil;
import com.taobao.wireless.util.DeviceInfo;

public class TaoCouponApplication extends Application {

	public static final boolean HAS_GINGERBREAD = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	public static final boolean HAS_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	public static TaoCouponApplication instance;

	/** The update check's answer, fetched on the splash screen. */
	public AppSettings updateInfo;

	private ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that code run by the helpers below can already reach the application
		// through AppConfig.getContext.
		instance = this;
		ToastUtil.init(this);
		UpdatePrefs.setContext(this);
		DeviceInfo.init(this);
		Environment.initialize(this, AppConfig.getAppKey(), AppConfig.getAppSecret(), AppConfig.getAppVersion());
		EcouponDbHelper.initDatabase(this);
	}

	/**
	 * Synchronized so that callers on different threads create a single loader and all receive
	 * that same loader.
	 */
	public synchronized ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(this);
		}
		return imageLoader;
	}

	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty name, not null, when the package lookup fails.
			return "";
		}
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static boolean isIntentResolvable(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}
