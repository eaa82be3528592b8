/*
 * Startup screen that chooses where the user goes next. On each onResume it reads the stored login
 * info. With no network it posts SplashNavigateTask after one second and stops. Otherwise it
 * starts SplashLoadTask and, when the stored credentials are complete, also starts SplashCheckTask
 * for auto-login. The tasks end at onLoginResult, which opens the shop list, or at goToLogin, and
 * both ignore calls once onDestroy has set the destroyed flag.
 */
package com.taobao.taocoupon.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.TaoCouponApplication;
import com.taobao.taocoupon.api.ApiConfig;
import com.taobao.taocoupon.model.LoginResult;
import com.taobao.taocoupon.model.MessageInfo;
import com.taobao.taocoupon.prefs.LoginStorage;
import com.taobao.taocoupon.prefs.UserPrefs;
import com.taobao.taocoupon.util.StatisticsHelper;
import com.taobao.taocoupon.util.ToastUtil;
import com.taobao.wireless.util.NetworkUtil;

@TargetApi(11)
public class SplashActivity extends BaseActivity {
	TaoCouponApplication app;
	/**
	 * This is set in onDestroy and checked by both navigation callbacks, so a task that finishes
	 * late does not start a new screen from a destroyed activity.
	 */
	private boolean destroyed;
	private LoginStorage userManager;
	SplashCheckTask autoLoginTask;
	/**
	 * Applies the login result to ApiConfig, copies its token into the stored login info and saves
	 * it, records the nickname for statistics, then replaces this screen with the shop list.
	 */
	void onLoginResult(LoginResult result){
		if(destroyed)return;
		MessageInfo info = userManager.getLoginInfo();
		ApiConfig.applyConfig(result);
		info.setToken(result.getToken());
		userManager.saveLoginInfo(info);
		StatisticsHelper.updateUserAccount(result.getNick());
		final Intent intent = new Intent(this, TakeoutShopListActivity.class);
		startActivity(intent);
		finish();
	}
	final void goToLogin(){
		if(destroyed)return;
		final Intent intent = new Intent(this, LoginActivity.class);
		// The flags reuse an existing LoginActivity in the task instead of adding a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
	@Override
	protected String getPageName() {
		return "Splash";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);    
        Display display = wm.getDefaultDisplay();    
        DisplayMetrics dm = new DisplayMetrics();    
        display.getMetrics(dm);  
        // The screen density only goes to standard output. Nothing else here uses it.
        System.out.println("dpi="+dm.densityDpi);
		this.setContentView(R.layout.activity_splash);
		app = (TaoCouponApplication) getApplication();
		userManager = UserPrefs.getInstance(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		final MessageInfo info = userManager.getLoginInfo();
		if(!NetworkUtil.checkNetwork(this)){
			// The one-second delay keeps the splash visible before SplashNavigateTask runs.
			new Handler().postDelayed(new SplashNavigateTask(this), 1000L);
			return;
		}
		final SplashLoadTask task = new SplashLoadTask(this);
		// On API 11 and later, plain execute() uses the serial executor. The thread pool lets this
		// load run alongside the auto-login task, which is started with execute().
		if(TaoCouponApplication.HAS_HONEYCOMB){
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			task.execute();
		}
		// Log in automatically when stored credentials are complete
		if(info.isAutoLogin() && !TextUtils.isEmpty(info.getToken()) && !TextUtils.isEmpty(info.getUserName())){
			ToastUtil.show(this, getString(R.string.autologining_hint), false);
			autoLoginTask = new SplashCheckTask(this);
			autoLoginTask.execute(info);
		}
	}
}
